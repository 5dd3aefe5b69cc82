/*
 * Checks that ExternalUriParser only treats an exact public-folder name as a location, so a folder
 * name that merely starts with DIRECTORY_DOCUMENTS yields neither a directory nor a file.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalUriParserTest {
    @Test
    public void folderNameThatOnlyBeginsWithDocumentsIsNotAPublicLocation() {
        ExternalUriParser parser = new ExternalUriParser("external://DIRECTORY_DOCUMENTSold/report.txt");

        // "DIRECTORY_DOCUMENTSold" must not match by prefix, so both the directory name and the
        // file are null.
        assertNull(parser.getDirectoryName());
        assertNull(parser.getFile());
    }
}
