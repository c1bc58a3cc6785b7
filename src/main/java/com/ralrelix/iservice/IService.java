/*
 * Declares the operations a client uses against the library service: entrances, categories,
 * marquee text and asset types for a visitor; asset listings and metadata lookups; authentication;
 * favourites; notification tokens and download logs; and reserving, lending, renewing, returning
 * and praising assets. Identifiers are passed as strings, and results come back as domain or view
 * objects. Calls that list assets in use, change notification tokens, or reserve, cancel, lend,
 * renew or return an asset also take a SignerInfo.
 */
package com.ralrelix.iservice;

import com.ralrelix.Collect;
import com.ralrelix.connection.SignerInfo;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.DownloadLogResult;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.domain.TokenMessage;
import com.ralrelix.vo.AssetMessageVO;
import com.ralrelix.vo.AssetVO;
import com.ralrelix.vo.CategoryVO;
import com.ralrelix.vo.CollectVO;
import com.ralrelix.vo.EpubContentVO;
import com.ralrelix.vo.LendRuleVO;
import com.ralrelix.vo.NewCategoryVO;
import com.ralrelix.vo.ReservationVO;

import java.util.List;
import java.util.Map;

public interface IService {

    /**
     * 获取首页信息
     * @param visitorId 游客ID
     */
    public EpubContentVO getEntrances(String visitorId);
    public String getUserCard(String userId);
    /**
     * Both listings take an asset type id; this one starts from a category id, the next from a
     * sub-category id.
     */
    public AssetVO getAssets(String categoryId, String assetTypeId);
    public AssetVO getSubCategoryAssets(String subCategoryId, String assetTypeId);
    /**
     * Returns an array of AssetVO and takes the signer together with an asset type, a date given
     * as text and a keyword.
     */
    public AssetVO[] getAssetsUsingList(SignerInfo signerInfo, String assetTypeId, String dateText, String keyword);
    /**
     * 查询图书元数据信息
     */
    public AssetMeta getAssetMeta(String mattype, String keyword, String assetTypeId, String holdingright);
    /**
     * Metadata can also be fetched by a BRN or an ISBN; both variants take an asset type, a branch
     * id and a verify result as well.
     */
    public AssetMeta getAssetMetaByBrn(String brn, String assetTypeId, String branchId, String verifyResult);
    public AssetMeta getAssetMetaByIsbn(String isbn, String assetTypeId, String branchId, String verifyResult);

    /**
     * 获取分类信息
     * @param visitorId 游客ID
     */
    public List<CategoryVO> getCategories(String visitorId);
    /**
     * 获取认证信息
     */
    public LoginResult authenticate(String sysUserId, String password);

	/**
	 * Returns favourites as an array for the given material types and visitor; the add and remove
	 * calls below each take an asset id and a user id and return a CollectVO.
	 */
	public Collect[] getCollect(String mattypes, String visitorId);

	/**
	 * 收藏
	 */
	public CollectVO addCollect(String assetId, String userId);

	/**
	 * 取消收藏
	 */
	public CollectVO removeCollect(String assetId, String userId);

	/**
	 * 滚动文字
	 */
	public Map<String, String> getMarquee(String visitorId);


	/**
	 * 获取资产类型
	 * @param userId 用户Id
	 * @param visitorId 游客ID
	 */
	public NewCategoryVO[] getAssetTypes(String userId, String visitorId);

	public LendRuleVO[] getEntranceLendRules(String userId,
			String visitorId);

	/**
	 * Adding and removing a notification token take the same parameters and both return a
	 * TokenMessage.
	 */
	public TokenMessage addNotifyToken(SignerInfo signerInfo, String userId,
			String token, String mattypes);

	public TokenMessage removeNotifyToken(SignerInfo signerInfo, String userId,
			String token, String mattypes);

	/**
	 * Unlike its neighbours, the download log call takes a branch id and no SignerInfo.
	 */
	public DownloadLogResult sendDownloadLog(String branchId,String userId,
			String token, String mattypes, String deviceToken);

	/**
	 * 预约图书
	 */
	public AssetMessageVO reserveAsset(SignerInfo signerInfo, String assetId,
			String token, String mattypes, String deviceToken);

	/**
	 * 取消预约图书
	 */
	public ReservationVO cancelReserveAsset(SignerInfo signerInfo,
			String assetId, String userId, String token, String deviceToken);

	/**
	 * 借阅图书
	 */
	public AssetMessageVO lendAsset(SignerInfo signerInfo, String assetId,
			String userId, String token, String deviceToken);

	/**
	 * 续借图书
	 * @param assetId 图书Id
	 */
	public AssetMessageVO renewAsset(SignerInfo signerInfo, String assetId,
			String userId, String token, String deviceToken);

	/**
	 * 归还图书
	 */
	public AssetMessageVO returnAsset(SignerInfo signerInfo, String assetId,
			String userId, String branchId, String deviceToken);

	/**
	 * 点赞
	 */
	public AssetMessageVO praiseAsset(String assetId, String userId,
			String deviceToke);
}
