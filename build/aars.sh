#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars: its classes.jar into target/classes
# (so javac and the tests see them) and its res/ for aapt, which then makes R.java for the
# app and every library package, and the resource package that Robolectric loads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=(com.ralrelix.assetbox com.ralrelix.assetboxbasic com.ralrelix.assetreader tw.com.jaltetix.storeassetract tw.com.jaltetix.r00.storeassetract)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    # aapt (API 29) reads <item type="id"> but not the newer <id> tag
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  # the old support library (android.support.*, android.arch.*) is there for javac only:
  # its res would clash with androidx's
  if grep -q 'package="android\.\(support\|arch\)' "$dir/AndroidManifest.xml"; then
    continue
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.jaltetix.hyreadcn
PROPS
