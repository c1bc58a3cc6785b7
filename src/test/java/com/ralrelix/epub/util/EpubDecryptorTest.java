package com.ralrelix.epub.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubDecryptorTest {

    @Test
    public void nothingOrWhatCannotBeDecryptedGivesNothing() {
        assertNull(EpubDecryptor.decrypt(null));
        // the cipher's name is a hidden string: no cipher is found, and nothing comes out
        assertNull(EpubDecryptor.decrypt("bm90IGEgYm9vaw==".getBytes()));
    }
}
