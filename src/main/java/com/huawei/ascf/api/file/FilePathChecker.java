/*
 * Validates a caller-supplied file path before a file API uses it. A Builder collects the expected
 * directory, existence and writability outcomes, each with an optional message and error code, and
 * build() freezes them into CheckProperty triples. check() must run first: it resolves the path to
 * a local path through SandboxFileHelper, then runs the writability, length, existence and
 * directory checks in that order. The first failure throws an AscfException built from an
 * ErrorCode. getResolvedPath() returns what check() stored, so calling it earlier on an internal
 * path returns null.
 */
package com.huawei.ascf.api.file;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.File;

/**
 * 文件路径检查器
 * 工具类api
 *
 */
public class FilePathChecker {
    private final Boolean skipSchemeValidation;

    /**
     * 文件路径检查器构造器
     */
    public static class Builder {
        final private String path;
        final private String prefix;
        /**
         * Scheme validation stays on unless enableSkipSchemeValidation() is called.
         */
        private Boolean skipSchemeValidation = Boolean.FALSE;
        /**
         * The three expectation fields stay null unless a setter runs; null disables that check,
         * TRUE demands the condition and FALSE demands its absence.
         */
        private Boolean directoryCheck;
        private Boolean existsCheck;
        private Boolean writableCheck;
        private String directoryMessage;
        private String existsMessage;
        private String writableMessage;
        private ErrorCode directoryError;
        private ErrorCode existsError;
        private ErrorCode writableError;
        private ErrorCode error;
        private String errorMessage;

        /**
         * 文件路径检查器构造器
         *
         * @param path   路径
         * @param prefix 消息前缀
         */
        public Builder(String path, String prefix) {
            this.path = path;
            this.prefix = prefix;
        }

        /**
         * 文件路径检查器构造器
         *
         * @param path 路径
         */
        public Builder(String path) {
            this.path = path;
            this.prefix = "";
        }

        /**
         * 目录路径校验
         */
        public Builder setDirectoryCheck(Boolean expect) {
            this.directoryCheck = expect;
            return this;
        }

        /**
         * 文件存在性校验
         *
         * @param expect boolean
         */
        public Builder setExistsCheck(Boolean expect) {
            this.existsCheck = expect;
            return this;
        }

        /**
         * 文件写权限校验
         *
         * @param expect 期望值
         * @return 构造前的当前对象
         */
        public Builder setWritableCheck(Boolean expect) {
            this.writableCheck = expect;
            return this;
        }

        /**
         * Each message overload stores the text and then delegates to the plain setter, so the
         * expectation is always set alongside it.
         */
        public Builder setDirectoryCheckMessage(Boolean expect, String message) {
            this.directoryMessage = message;
            return setDirectoryCheck(expect);
        }

        public Builder setExistsCheckMessage(Boolean expect, String message) {
            this.existsMessage = message;
            return setExistsCheck(expect);
        }

        public Builder setWritableCheckMessage(Boolean expect, String message) {
            this.writableMessage = message;
            return setWritableCheck(expect);
        }

        /**
         * Error-code overloads follow the same pattern; the message-and-error variants chain
         * through the message overload, so all three values end up stored.
         */
        public Builder setDirectoryCheckError(Boolean expect, ErrorCode errorCode) {
            this.directoryError = errorCode;
            return setDirectoryCheck(expect);
        }

        public Builder setExistsCheckError(Boolean expect, ErrorCode errorCode) {
            this.existsError = errorCode;
            return setExistsCheck(expect);
        }

        public Builder setDirectoryCheckMessageAndError(Boolean expect, String message, ErrorCode errorCode) {
            this.directoryError = errorCode;
            return setDirectoryCheckMessage(expect, message);
        }

        public Builder setWritableCheckMessageAndError(Boolean expect, String message, ErrorCode errorCode) {
            this.writableError = errorCode;
            return setWritableCheckMessage(expect, message);
        }

        /**
         * Used only when check() cannot resolve the path; a null code falls back to INVALID_PATH
         * and an empty message to the generic invalid-path text.
         */
        public Builder setError(ErrorCode errorCode, String errorMessage) {
            this.error = errorCode;
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder enableSkipSchemeValidation() {
            skipSchemeValidation = Boolean.TRUE;
            return this;
        }

        public FilePathChecker build() {
            return new FilePathChecker(this);
        }
    }

    /**
     * Assigned by check() and the only mutable field; it stays null until check() runs.
     */
    private String resolvedPath;
    private final String path;
    private final String prefix;
    private final ErrorCode defaultError;
    private final String errorMessage;
    private final String scheme;

    /**
     * Immutable snapshot of one check: the expected Boolean (null means skip), an optional message
     * replacing the default text and an optional code replacing the default code.
     */
    private static class CheckProperty {
        final Boolean expected;
        final String customMessage;
        final ErrorCode errorCode;

        CheckProperty(Boolean expected, String customMessage, ErrorCode errorCode) {
            this.expected = expected;
            this.customMessage = customMessage;
            this.errorCode = errorCode;
        }
    }

    private final CheckProperty directoryCheck;
    private final CheckProperty existsCheck;
    private final CheckProperty writableCheck;

    /**
     * Rejects any path whose scheme is neither absent nor internal, even after check() succeeded.
     */
    public String getResolvedPath() {
        if (!isInternalPath()) {
            throw ErrorCode.INVALID_PATH.createException(prefix + "parameter error: Invalid path.");
        }
        return resolvedPath;
    }

    private boolean isInternalPath() {
        return scheme == null || "internal".equals(scheme);
    }

    private boolean isPlainPath() {
        // Plain means neither relative (leading dot) nor internal-scheme; only such paths may
        // bypass resolution when scheme validation is skipped.
        return !path.startsWith(".") && !path.startsWith("internal://");
    }

    private FilePathChecker(Builder builder) {
        path = builder.path;
        prefix = builder.prefix;
        defaultError = builder.error;
        errorMessage = builder.errorMessage;
        skipSchemeValidation = builder.skipSchemeValidation;
        directoryCheck = new CheckProperty(builder.directoryCheck, builder.directoryMessage, builder.directoryError);
        existsCheck = new CheckProperty(builder.existsCheck, builder.existsMessage, builder.existsError);
        writableCheck = new CheckProperty(builder.writableCheck, builder.writableMessage, builder.writableError);
        scheme = Uri.parse(path).getScheme();
    }

    private String buildMessage(CheckProperty property, String defaultMessage) {
        // The prefix precedes custom and default text alike: prefix "open:" with no custom message
        // gives "open:no such file or directory".
        return prefix + (property.customMessage != null ? property.customMessage : defaultMessage);
    }

    private void checkExists(File file) throws AscfException {
        if (existsCheck.expected == null) {
            return;
        }
        if (!isInternalPath()) {
            throw ErrorCode.INVALID_PATH.createException(prefix + "parameter error: Invalid path.");
        }
        boolean exists = file.exists();
        // A mismatch in either direction fails. Expecting TRUE for a missing file gives
        // NO_SUCH_FILE_OR_DIR, and expecting FALSE for an existing file gives EXISTS_PATH, unless
        // a custom code was set.
        if (existsCheck.expected != exists) {
            ErrorCode errorCode = existsCheck.errorCode;
            if (errorCode == null) {
                errorCode = existsCheck.expected ? ErrorCode.NO_SUCH_FILE_OR_DIR : ErrorCode.EXISTS_PATH;
            }
            throw errorCode.createException(buildMessage(
                    existsCheck, existsCheck.expected ? "no such file or directory" : "file already exists."));
        }
    }

    private void checkDirectory(File file) throws AscfException {
        // A missing file is not judged here, so a directory check alone passes for a nonexistent
        // path; pair it with an existence check when the target must exist.
        if (directoryCheck.expected == null || !file.exists()) {
            return;
        }
        if (!isInternalPath()) {
            throw ErrorCode.INVALID_PATH.createException(prefix + "parameter error: Invalid path.");
        }
        boolean result = file.isDirectory();
        if (directoryCheck.expected != result) {
            ErrorCode errorCode = directoryCheck.errorCode;
            if (errorCode == null) {
                errorCode = ErrorCode.INVALID_PATH;
            }
            throw errorCode.createException(buildMessage(
                    directoryCheck, directoryCheck.expected ? "not a directory." : "not a file"));
        }
    }

    private void checkWritable() throws AscfException {
        if (writableCheck.expected == null) {
            return;
        }
        if (!isInternalPath()) {
            throw ErrorCode.INVALID_PATH.createException(prefix + "parameter error: Invalid path.");
        }
        // Writability is decided from the raw path's location via SandboxFileHelper, not from
        // filesystem permissions, so no File is needed yet.
        boolean filesOrCachePath = SandboxFileHelper.isFilesOrCachePath(path);
        if (writableCheck.expected != filesOrCachePath) {
            ErrorCode errorCode = writableCheck.errorCode;
            if (errorCode == null) {
                errorCode = writableCheck.expected ? ErrorCode.NOT_WRITEABLE : ErrorCode.INVALID_PATH;
            }
            throw errorCode.createException(buildMessage(
                    writableCheck, writableCheck.expected ? "the filePath is not writable" : "the filePath is writable"));
        }
    }

    public void check() throws AscfException {
        // An empty path is reported as PARAMETER_ERROR, distinct from the INVALID_PATH used for
        // unresolvable paths.
        if (TextUtils.isEmpty(path)) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "parameter error: path is empty.");
        }

        resolvedPath = SandboxFileHelper.toLocalPath(path);
        if (TextUtils.isEmpty(resolvedPath) &&
                (!skipSchemeValidation || !isPlainPath())) {
            ErrorCode errorCode = defaultError != null ? defaultError : ErrorCode.INVALID_PATH;
            throw errorCode.createException(
                    prefix + (TextUtils.isEmpty(errorMessage) ? "parameter error: Invalid path." : errorMessage));
        }

        // Writability runs before the length limit and before any filesystem access.
        checkWritable();

        // The 4096-character limit applies to the resolved local path, not to the raw input.
        if (resolvedPath.length() > 4096) {
            throw ErrorCode.INVALID_PATH.createException(prefix + "parameter error: path is too long");
        }

        File file = new File(resolvedPath);

        // Existence is checked before type, so an expected but missing file reports the existence
        // error rather than a directory mismatch.
        checkExists(file);
        checkDirectory(file);
    }
}
