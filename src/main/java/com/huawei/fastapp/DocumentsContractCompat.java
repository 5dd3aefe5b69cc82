package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Compatibility version of {@link android.provider.DocumentsContract}.
 */
public final class DocumentsContractCompat {
    /**
     * Path segment that marks a tree Uri.
     */
    public static final String TREE_PATH_SEGMENT = "tree";

    /**
     * Builds URI for child Documents.
     *
     * @param authority  of the document provider.
     * @param documentId of the directory with children.
     * @return the URI for child Documents.
     */
    @Nullable
    public static Uri buildChildDocumentsUri(@NonNull String authority, @Nullable String documentId) {
        // There is no version check here. Like the other Api21 calls below, it needs the device to
        // run API 21 or later.
        return Api21.buildChildDocumentsUri(authority, documentId);
    }

    /**
     * Builds URI for child Documents using tree {@link Uri}.
     *
     * @param treeUri    treeUri for the subtree. See {@link DocumentsContractCompat#isTreeUri(Uri)}
     * @param documentId of the directory with children.
     * @return the URI for child Documents.
     */
    @Nullable
    public static Uri buildChildDocumentsUriUsingTree(@NonNull Uri treeUri, @NonNull String documentId) {
        // documentId must be a directory within the given tree.
        return Api21.buildChildDocumentsUriUsingTree(treeUri, documentId);
    }

    /**
     * Builds URI for Document.
     *
     * @param authority  of the document provider.
     * @param documentId of the document.
     * @return the URI for Document.
     */
    @Nullable
    public static Uri buildDocumentUri(@NonNull String authority, @NonNull String documentId) {
        // Runs through Api19, so it needs API 19.
        return Api19.buildDocumentUri(authority, documentId);
    }

    /**
     * Builds URI for Document using tree {@link Uri}.
     *
     * @param treeUri    treeUri for the subtree. See {@link DocumentsContractCompat#isTreeUri(Uri)}
     * @param documentId of the document.
     * @return the URI for Document.
     */
    @Nullable
    public static Uri buildDocumentUriUsingTree(@NonNull Uri treeUri, @NonNull String documentId) {
        // documentId must be the tree root or a document below it.
        return Api21.buildDocumentUriUsingTree(treeUri, documentId);
    }

    /**
     * Builds URI for tree subtree.
     *
     * @param authority  of the document provider.
     * @param documentId of the directory with children.
     * @return the URI for tree subtree.
     */
    @Nullable
    public static Uri buildTreeDocumentUri(@NonNull String authority, @NonNull String documentId) {
        // The result can be used with isTreeUri and getTreeDocumentId.
        return Api21.buildTreeDocumentUri(authority, documentId);
    }

    /**
     * Create a new document under the given parent document.
     *
     * @param resolver    of system's {@link ContentResolver}.
     * @param parentUri   Uri for a parent document.
     * @param mimeType    of the new document.
     * @param displayName of the new document.
     * @return documentUri of the child document.
     */
    @Nullable
    public static Uri createDocument(@NonNull ContentResolver resolver, @NonNull Uri parentUri,
                                     @NonNull String mimeType, @NonNull String displayName) throws FileNotFoundException {
        // Whether a missing parent causes null or FileNotFoundException depends on the provider
        // and platform.
        return Api21.createDocument(resolver, parentUri, mimeType, displayName);
    }

    /**
     * Get Document Id from Uri.
     *
     * @param documentUri uri from which the id should be gathered.
     * @return currently set documentId.
     */
    @Nullable
    public static String getDocumentId(@NonNull Uri documentUri) {
        return Api19.getDocumentId(documentUri);
    }

    /**
     * Get treeDocument Id from Uri.
     *
     * @param documentUri uri from which the id should be gathered.
     * @return currently set documentId.
     */
    @Nullable
    public static String getTreeDocumentId(@NonNull Uri documentUri) {
        // Reads the tree id, not the document id. On a URI built by buildDocumentUriUsingTree
        // these can differ.
        return Api21.getTreeDocumentId(documentUri);
    }

    /**
     * Check whether the uri is a documentUri.
     *
     * @param context of system.
     * @param uri     uri to check.
     * @return true if the uri is a documentUri, and false otherwise.
     */
    public static boolean isDocumentUri(@NonNull Context context, @Nullable Uri uri) {
        return Api19.isDocumentUri(context, uri);
    }

    /**
     * Check whether the uri is a treeUri.
     *
     * @param uri uri to check.
     * @return true if the uri is a treeUri, and false otherwise.
     */
    public static boolean isTreeUri(@NonNull Uri uri) {
        // Below API 24 the check is done by hand. It needs at least two path segments with "tree"
        // first. For example, /tree/primary:Docs gives true and /document/primary:Docs gives
        // false. The authority is not checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            List<String> paths = uri.getPathSegments();
            return paths.size() >= 2 && TREE_PATH_SEGMENT.equals(paths.get(0));
        }

        return Api24.isTreeUri(uri);
    }

    /**
     * Remove a document from a parent document.
     *
     * @param resolver  of system's {@link ContentResolver}.
     * @param documentUri    Uri for the document to be deleted.
     * @param parentDocument uri for the Document parent.
     * @return {@code true} if the document was successfully removed,
     * otherwise {@code false}.
     */
    public static boolean removeDocument(@NonNull ContentResolver resolver,
                                         @NonNull Uri documentUri,
                                         @NonNull Uri parentDocument) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Api24.removeDocument(resolver, documentUri, parentDocument);
        }
        // Below API 24 the parent is ignored and the document is deleted
        return Api19.deleteDocument(resolver, documentUri);
    }

    /**
     * Changes the display name of a document.
     *
     * @param resolver    of system's {@link ContentResolver}.
     * @param documentUri Uri for the document to be renamed.
     * @param displayName new name for the document.
     * @return New document URI on success. Can differ from the old one if
     * Document has some uri format restrictions.
     */
    @Nullable
    public static Uri renameDocument(@NonNull ContentResolver resolver,
                                     @NonNull Uri documentUri,
                                     @NonNull String displayName) throws FileNotFoundException {
        // Runs through Api21, so it needs API 21.
        return Api21.renameDocument(resolver, documentUri, displayName);
    }

    /**
     * Definitions for some internal implementation limits.
     */
    public static final class Limits {
        public static final int MAX_COUNT = 512;
    }

    /**
     * Api level 19 version {@link DocumentsContract} features.
     */
    @RequiresApi(19)
    public static class Api19 {
        @DoNotInline
        public static Uri buildDocumentUri(String authority, String documentId) {
            return DocumentsContract.buildDocumentUri(authority, documentId);
        }

        @DoNotInline
        public static boolean deleteDocument(ContentResolver resolver, Uri documentUri)
                throws FileNotFoundException {
            return DocumentsContract.deleteDocument(resolver, documentUri);
        }

        @DoNotInline
        public static String getDocumentId(Uri documentUri) {
            return DocumentsContract.getDocumentId(documentUri);
        }

        @DoNotInline
        public static boolean isDocumentUri(Context context, @Nullable Uri uri) {
            // uri is passed through unchanged and may be null.
            return DocumentsContract.isDocumentUri(context, uri);
        }
    }

    /**
     * Api level 21 version {@link DocumentsContract} features.
     */
    @RequiresApi(21)
    public static class Api21 {
        @DoNotInline
        public static Uri buildChildDocumentsUri(String authority, String documentId) {
            return DocumentsContract.buildChildDocumentsUri(authority, documentId);
        }

        @DoNotInline
        public static Uri buildChildDocumentsUriUsingTree(Uri treeUri, String documentId) {
            return DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
        }

        @DoNotInline
        public static Uri buildDocumentUriUsingTree(Uri treeUri, String documentId) {
            return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
        }

        @DoNotInline
        public static Uri buildTreeDocumentUri(String authority, String documentId) {
            return DocumentsContract.buildTreeDocumentUri(authority, documentId);
        }

        @DoNotInline
        public static Uri createDocument(ContentResolver resolver, Uri parentUri, String mimeType,
                                  String displayName) throws FileNotFoundException {
            return DocumentsContract.createDocument(resolver, parentUri, mimeType, displayName);
        }

        @DoNotInline
        public static String getTreeDocumentId(Uri documentUri) {
            return DocumentsContract.getTreeDocumentId(documentUri);
        }

        @DoNotInline
        public static Uri renameDocument(@NonNull ContentResolver resolver,
                                  @NonNull Uri documentUri,
                                  @NonNull String displayName) throws FileNotFoundException {
            return DocumentsContract.renameDocument(resolver, documentUri, displayName);
        }
    }

    /**
     * Api level 24 version {@link DocumentsContract} features.
     */
    @RequiresApi(24)
    public static class Api24 {
        /**
         * Api level24 isTreeUri method wrapper.
         *
         * @param uri documentUri.
         * @return true if the given uri is a treeUri, and false otherwise.
         */
        @DoNotInline
        public static boolean isTreeUri(@NonNull Uri uri) {
            return DocumentsContract.isTreeUri(uri);
        }

        /**
         * Api level24 removeDocument method wrapper.
         *
         * @param resolver  of system's {@link ContentResolver}.
         * @param documentUri    Uri for the document to be deleted.
         * @param parentDocument uri for the Document parent.
         * @return {@code true} if the document was successfully removed,
         * otherwise {@code false}.
         */
        @DoNotInline
        public static boolean removeDocument(ContentResolver resolver, Uri documentUri, Uri parentDocument)
                throws FileNotFoundException {
            // parentDocument must be a parent of documentUri, because the platform uses it to pick
            // which link to remove.
            return DocumentsContract.removeDocument(resolver, documentUri, parentDocument);
        }
    }
}
