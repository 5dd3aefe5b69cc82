package com.huawei.ascf.common.constant;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * Error codes reported by the JS APIs.
 */
public enum ErrorCode {
    /**
     * Common error.
     */
    COMMON_ERROR(101),

    /**
     * Parameter error.
     */
    PARAMETER_ERROR(102),

    /**
     * Local File Service.
     * Permission denied.
     */
    PERMISSION_DENIED_ERROR(103),

    /**
     * Local File Service.
     * No such file or directory.
     */
    NO_SUCH_FILE_OR_DIR(104),

    /**
     * Local File Service.
     * The path is invalid.
     */
    INVALID_PATH(105),

    /**
     * Local File Service.
     * Target file already exists.
     */
    EXISTS_PATH(106),

    /**
     * Local File Service.
     * The target path is not empty.
     */
    DIR_NOT_EMPTY(107),

    /**
     * Local File Service.
     * The file system is read-only.
     */
    NOT_WRITEABLE(108),

    /**
     * Play audio error.
     */
    AUDIO_PLAY_ERROR(110),

    /**
     * FileSystemManager class.
     * Exceed Size limit quota.
     */
    FILE_SYSTEM_EXCEED_QUOTA_ERROR(120),

    /**
     * FileSystemManager class.
     * Download Fail.
     */
    FILE_DOWNLOAD_ERROR(121),

    /**
     * FileSystemManager class.
     * Exceed Size limit quota or Fail to download.
     */
    FILE_SYSTEM_EXCEED_QUOTA_OR_DOWNLOAD_ERROR(122),

    /**
     * Network error.
     */
    NETWORK_ERROR(125),

    /**
     * Capability or dependent application not installed.
     */
    CAPABILITY_IS_NOT_SUPPORTED(126),

    /**
     * Get system info error.
     */
    GET_SYSTEM_INFO_ERROR(10000101),

    /**
     * Get system setting error.
     */
    GET_SYSTEM_SETTING_ERROR(10000301),

    /**
     * Get ext config error.
     */
    GET_EXT_CONFIG_ERROR(10000201),

    /**
     * Navigation to error.
     */
    NAVIGATE_TO_ERROR(20000101),

    /**
     * Switch tab error.
     */
    SWITCH_TAB_ERROR(20000201),

    /**
     * Redirect to error.
     */
    REDIRECT_TO_ERROR(20000301),

    /**
     * Navigate back error.
     */
    NAVIGATE_BACK_ERROR(20000401),

    /**
     * Restart application error.
     */
    RE_LAUNCH_ERROR(20000501),

    /**
     * NavigateToAtomicService Error
     */
    NAVIGATE_TO_ATOMIC_SERVICE_ERROR(20000601),

    /**
     * NavigateToAtomicService Cancel By User
     */
    NAVIGATE_TO_ATOMIC_SERVICE_CANCEL_BY_USER_ERROR(20000602),

    /**
     * NavigateBackAtomicService Error
     */
    NAVIGATE_BACK_ATOMIC_SERVICE_ERROR(20000701),

    /**
     * Exit Atomic Service Error
     */
    EXIT_ATOMIC_SERVICE_ERROR(20000801),

    /**
     * Restart Atomic Service Error
     */
    RESTART_ATOMIC_SERVICE_ERROR(20000901),

    /**
     * Show loading error.
     */
    SHOW_LOADING_ERROR(30000101),

    /**
     * Hide loading error.
     */
    HIDE_LOADING_ERROR(30000201),

    /**
     * Show modal error.
     */
    SHOW_MODAL_ERROR(30000301),

    /**
     * Show toast error.
     */
    SHOW_TOAST_ERROR(30000401),

    /**
     * Display the Tab bar error.
     */
    TAB_BAR_SHOW_ERROR(30000501),

    /**
     * TabBar hiding error.
     */
    TAB_BAR_HIDE_ERROR(30000601),

    /**
     * TabBar error with red circle.
     */
    TAB_BAR_SET_BADGE_ERROR(30000701),
    /**
     * Shares the 300007xx block with TAB_BAR_SET_BADGE_ERROR. The trailing 02 marks this sub-case,
     * while 01 stays the general failure.
     */
    TAB_BAR_SET_BADGE_CUSTOM_ERROR(30000702),

    /**
     * TabBar error to cancel the red circle.
     */
    TAB_BAR_REMOVE_BADGE_ERROR(30000801),
    /**
     * Same scheme as the badge codes above: sub-case 02 of the 300008xx block opened by
     * TAB_BAR_REMOVE_BADGE_ERROR.
     */
    TAB_BAR_REMOVE_BADGE_CUSTOM_ERROR(30000802),

    /**
     * Setting the Background Color of the Navigation Bar.
     */
    SET_NAVIGATION_BAR_COLOR_ERROR(30000901),

    /**
     * Setting the Title of the Navigation Bar.
     */
    SET_NAVIGATION_BAR_TITLE_ERROR(30001001),

    /**
     * Start drop-down refresh error.
     */
    START_PULL_DOWN_REFRESH_ERROR(30001101),

    /**
     * Stop drop-down refresh error.
     */
    STOP_PULL_DOWN_REFRESH_ERROR(30001201),

    /**
     * Font load error.
     */
    LOAD_FONT_FACE_ERROR(30001301),

    /**
     * Page scrolling error.
     */
    PAGE_SCROLL_TO_ERROR(30001401),

    /**
     * An error occurs when a menu specified by itemList or itemColor is displayed.
     */
    SHOW_ACTION_SHEET_ERROR(30001501),

    /**
     * Error for displaying red dot on the Tab bar.
     */
    TAB_BAR_SHOW_RED_DOT_ERROR(30001601),
    /**
     * Keeps the 300016xx prefix of TAB_BAR_SHOW_RED_DOT_ERROR and differs only in the last two
     * digits.
     */
    TAB_BAR_SHOW_RED_DOT_CUSTOM_ERROR(30001602),

    /**
     * An error occurs when the red dot is hidden on the tab bar.
     */
    TAB_BAR_HIDE_RED_DOT_ERROR(30001701),
    /**
     * Pairs with TAB_BAR_HIDE_RED_DOT_ERROR in the 300017xx block as sub-case 02.
     */
    TAB_BAR_HIDE_RED_DOT_CUSTOM_ERROR(30001702),

    /**
     * An error occurs when setting the Tab bar style.
     */
    TAB_BAR_SET_STYLE_ERROR(30001801),
    /**
     * Sub-case 02 of the 300018xx tab bar style block.
     */
    TAB_BAR_SET_STYLE_CUSTOM_ERROR(30001802),

    /**
     * An error occurs when setting the Tab bar item.
     */
    TAB_BAR_SET_ITEM_ERROR(30001901),
    /**
     * Sub-case 02 of the 300019xx tab bar item block.
     */
    TAB_BAR_SET_ITEM_CUSTOM_ERROR(30001902),

    /**
     * System API error: setting the window background color.
     */
    SET_BACKGROUND_COLOR_ERROR(30002001),

    /**
     * System API error: setting the window background text color.
     */
    SET_BACKGROUND_TEXT_STYLE_ERROR(30002101),

    /**
     * Hide toast error.
     */
    HIDE_TOAST_ERROR(30002201),

    /**
     * HTTP error.
     */
    REQUEST_ERROR(40000101),

    /**
     * Download files error.
     */
    DOWNLOAD_FILE_ERROR(40000201),

    /**
     * Failed to upload the file.
     */
    UPLOAD_FILE_ERROR(40000301),

    /**
     * Error obtaining the network type.
     */
    GET_NETWORK_TYPE_ERROR(40000401),

    /**
     * Failed to connecting to the server
     */
    WEB_SOCKET_CONNECT_ERROR(40000501),

    /**
     * Failed to disconnect from the server
     */
    WEB_SOCKET_CLOSE_ERROR(40000601),

    /**
     * OnOpen function registration failed.
     */
    WEB_SOCKET_ON_OPEN_ERROR(40000701),

    /**
     * Onclose Function Registration Failed.
     */
    WEB_SOCKET_ON_CLOSE_ERROR(40000801),

    /**
     * Failed to send data.
     */
    WEB_SOCKET_SEND_ERROR(40000901),

    /**
     * The onMessage message registration function failed to be called.
     */
    WEB_SOCKET_ON_MSG_ERROR(40001001),

    /**
     * Onerror function registration failed.
     */
    WEB_SOCKET_ON_ERROR_ERROR(40001101),

    /**
     * An error occurs when the local IP address is obtained.
     */
    GET_LOCAL_IP_ADDRESS_ERROR(40001201),

    /**
     * Domain names that are not trustworthy needed(ServerDomainNotAllowedError)
     */
    SERVER_DOMAIN_NOT_ALLOWED_ERROR(40001301),

    /**
     * Payment API execution error.
     */
    REQUEST_PAYMENT_ERROR(50000101),

    /**
     * Obtaining the In-App Purchase Environment Status Error.
     */
    QUERY_IAP_ENV_STATUS_ERROR(50000201),

    /**
     * Create an In-App Purchase error.
     */
    CREATE_IAP_ERROR(50000301),

    /**
     * In-App Purchase completion call error.
     */
    FINISH_IAP_ERROR(50000401),

    /**
     * Error querying In-App Purchases.
     */
    QUERY_IAP_ERROR(50000501),

    /**
     * Cashier picker error.
     */
    CASHIER_PICKER_ERROR(50000601),

    /**
     * Whether the sandbox environment is enabled.
     */
    IS_IAP_SANDBOX_ACTIVATED_ERROR(50000701),

    /**
     * Failed to display subscription information.
     */
    SHOW_IAP_MANAGED_SUBSCRIPTIONS_ERROR(50000801),

    /**
     * Failed to obtain product details.
     */
    QUERY_IAP_PRODUCTS_ERROR(50000901),

    /**
     * Failure to deduct from contract.
     */
    REQUEST_CONTRACT_ERROR(50001001),

    /**
     * Obtaining Local Storage Information.
     */
    GET_STORAGE_INFO_ERROR(60000101),

    /**
     * Obtain storage information synchronously.
     */
    GET_STORAGE_INFO_SYNC_ERROR(60000201),

    /**
     * Error in deleting a cached data KV pair.
     */
    REMOVE_STORAGE_SYNC_ERROR(60000301),

    /**
     * An error occurs when all local data is cleared.
     */
    CLEAR_STORAGE_ERROR(60000401),

    /**
     * Error occurred during synchronous Cache Cleanup.
     */
    CLEAR_STORAGE_SYNC_ERROR(60000501),

    /**
     *An error occurs when the KV value of the key is obtained.
     */
    GET_STORAGE_ERROR(60000601),
    /**
     * Batch variant of GET_STORAGE_ERROR. It uses the same 600006xx block as sub-case 02.
     */
    BATCH_GET_STORAGE_ERROR(60000602),

    /**
     * An error occurs when clearing Local KV Cache.
     */
    REMOVE_STORAGE_ERROR(60000701),

    /**
     * An error occurs when setting a local cache KV Pair.
     */
    SET_STORAGE_ERROR(60000801),
    /**
     * Batch variant of SET_STORAGE_ERROR, sub-case 02 of the 600008xx block.
     */
    BATCH_SET_STORAGE_ERROR(60000802),

    /**
     * Failed to call the chooseImage API.
     */
    CHOOSE_IMAGE_ERROR(70000101),

    /**
     * invoke previewImage API,call failed
     */
    PREVIEW_IMAGE_ERROR(70000201),

    /**
     * An error occurs when the latitude and longitude of the screen center point on the map are obtained.
     */
    MAP_GET_CENTER_LOCATION_ERROR(70000301),

    /**
     * An error occurs when the northeast and southwest coordinates of the currently displayed map are obtained.
     */
    MAP_GET_REGION_ERROR(70000401),

    /**
     * An error occurs when the map rotation angle is obtained.
     */
    MAP_GET_ROTATE_ERROR(70000501),

    /**
     * An error occurs when the map zoom level is obtained.
     */
    MAP_GET_SCALE_ERROR(70000601),

    /**
     * An error occurs when the map tilt angle is obtained.
     */
    MAP_GET_SKEW_ERROR(70000701),

    /**
     * An error occurs in the includePoints API.
     */
    MAP_INCLUDE_POINTS_ERROR(70000801),

    /**
     * invoke saveImageToPhotosAlbum API,call failed
     */
    SAVE_IMAGE_ERROR(70000901),

    /**
     * An error occurs in the moveToLocation API of map navigation.
     */
    MAP_MOVE_TO_LOCATION_ERROR(70001001),

    /**
     * An error occurs when invoking the MapContext translateMarker method.
     */
    MAP_TRANSLATE_MARKER_ERROR(70001101),

    /**
     * An error occurs when calling the MapContext.initMarkerCluster method.
     */
    MAP_INIT_MARKER_CLUSTER_ERROR(70001102),

    /**
     * An error occurs when the onError method is called.
     */
    MAP_ON_ERROR(70001105),

    /**
     * Failed to call the saveImageToPhotosAlbum API.
     */
    SAVE_IMAGE_TO_ALBUM_ERROR(70001201),

    /**
     * An error occurs when invoking the getImageInfo API.
     */
    GET_IMAGE_INFO_ERROR(70001301),

    /**
     * Crop image error.
     */
    CROP_IMAGE_INFO_ERROR(70001302),

    /**
     * An error occurs when the image/video is selected or the shooting operation is performed.
     */
    CHOOSE_MEDIA_ERROR(70001401),

    /**
     * Image processing error after camera shooting.
     */
    CHOOSE_MEDIA_CAMERA_PICK_ERROR(70001402),

    /**
     * Temporary directory copy error of an image/video in JSAPI.
     */
    CHOOSE_MEDIA_TEMP_COPY_ERROR(70001403),

    /**
     * Image processing error in a selected image/video.
     */
    CHOOSE_MEDIA_PACKING_IMG_ERROR(70001404),

    /**
     * ChooseMedia task delivery error.
     */
    CHOOSE_MEDIA_TASK_EXECUTE_ERROR(70001405),

    /**
     * Failed to call the chooseVideo API.
     */
    CHOOSE_VIDEO_ERROR(70001501),

    /**
     * A JSAPI error occurred while video recording.
     */
    CHOOSE_VIDEO_CAMERA_PICK_ERROR(70001502),

    /**
     * An error occured while selectting a video from an album
     */
    CHOOSE_VIDEO_ALBUM_PICK_ERROR(70001503),

    /**
     * Failed to call the getVideoInfo API to obtain video information.
     */
    GET_VIDEO_INFO_ERROR(70001601),

    /**
     * Failed to invoke the save video API.
     */
    SAVE_VIDEO_ERROR(70001701),

    /**
     * Failed to call the saveVideoToPhotosAlbum API.
     */
    SAVE_VIDEO_TO_ALBUM_ERROR(70001702),

    /**
     * Failed to call the startRecord method of the Camera component.
     */
    CAMERA_START_RECORD_ERROR(70001801),

    /**
     * Failed to call the stopRecord method of the Camera component.
     */
    CAMERA_STOP_RECORD_ERROR(70001901),

    /**
     * Failed to invoke the takePhoto method of the camera component.
     */
    CAMERA_TAKE_PHOTO_ERROR(70002001),

    /**
     * Failed to obtain the player status.
     */
    GET_BACKGROUND_AUDIO_PLAYER_STATE(70002101),

    /**
     * Failed to play music.
     */
    PLAY_BACKGROUND_AUDIO_ERROR(70002201),
    /**
     * Codes 70002202 to 70002206 split PLAY_BACKGROUND_AUDIO_ERROR into sub-cases under the shared
     * 700022xx prefix. A further sub-case would take the next free trailing pair, 07.
     */
    PLAY_BACKGROUND_AUDIO_PLAY_ERROR(70002202),
    PLAY_BACKGROUND_AUDIO_RESET_ERROR(70002203),
    PLAY_BACKGROUND_AUDIO_CHECK_DATA_URL_ERROR(70002204),
    PLAY_BACKGROUND_AUDIO_STATE_IS_NOT_PLAY_ERROR(70002205),
    PLAY_BACKGROUND_AUDIO_CAN_NOT_RESET_ERROR(70002206),
    /**
     * Although it sits among the background audio codes, this value lies in the 700033xx range,
     * not 700022xx. Find codes by number, not by position in this list.
     */
    PLAY_INNER_AUDIO_STATE_IS_NOT_PLAY_ERROR(70003301),

    /**
     * Failed to seek music.
     */
    SEEK_BACKGROUND_AUDIO_ERROR(70002301),
    /**
     * Sub-case 02 of the 700023xx seek block.
     */
    SEEK_BACKGROUND_AUDIO_CAN_NOT_SEEK_ERROR(70002302),

    /**
     * Failed to pause music.
     */
    PAUSE_BACKGROUND_AUDIO_ERROR(70002401),
    /**
     * Sub-case 02 of the 700024xx pause block.
     */
    PAUSE_BACKGROUND_AUDIO_PAUSE_ERROR(70002402),

    /**
     * stop music fail.
     */
    STOP_BACKGROUND_AUDIO_ERROR(70002501),
    /**
     * Sub-case 02 of the 700025xx stop block.
     */
    STOP_BACKGROUND_AUDIO_STOP_ERROR(70002502),

    /**
     * Preview selected image and video, load Document
     */
    PREVIEW_MEDIA_ERROR(70002601),

    /**
     * Save Image Or Video to Photo Album
     */
    SAVE_MEDIA_TO_ALBUM_ERROR(70002602),

    /**
     * Camera component API -- cameraSetZoom
     */
    CAMERA_SET_ZOOM_ERROR(70002701),

    /**
     * Camera component API -- startCameraFrameListen
     */
    START_CAMERA_FRAME_LISTEN_ERROR(70002801),

    /**
     * Camera component API -- stopCameraFrameListen
     */
    STOP_CAMERA_FRAME_LISTEN_ERROR(70002802),

    /**
     * Start voice recording failed.
     */
    START_RECORDER_ERROR(70003901),

    /**
     * Stop voice recording.
     */
    STOP_RECORDER_ERROR(70004001),

    /**
     * The mapToScreenLocation capability fails to be invoked.
     */
    MAP_TO_SCREEN_LOCATION(70005001),

    /**
     * The moveAlong capability fails to be invoked.
     */
    MAP_MOVE_ALONG(70005101),

    /**
     * The setLocMarkerIcon capability fails to be invoked.
     */
    MAP_SET_LOC_MARKER_ICON(70005201),

    /**
     * The setCenterOffset capability fails to be invoked.
     */
    MAP_SET_CENTER_OFFSET(70005301),

    /**
     * addMarkers Error
     */
    MAP_ADD_MARKERS_ERROR(70005401),

    /**
     * removeMarkers Error
     */
    MAP_REMOVE_MARKERS_ERROR(70005501),

    /**
     * Calling the openLocation capability failed.
     */
    OPEN_LOCATION_ERROR(80000101),

    /**
     * Failed to call getLocation, obtaining real-time geographic location information.
     */
    GET_LOCATION_ERROR(80000201),

    /**
     * Failed to get Furry Location
     */
    GET_FURRY_LOCATION_ERROR(80000301),

    /**
     * Failed to call the chooseLocation API.
     */
    CHOOSE_LOCATION_ERROR(80000401),

    /**
     * Failed to Start Location Update
     */
    START_LOCATION_UPDATE_ERROR(80000501),
    /**
     * Failed to Start Location Update when app is in background
     */
    START_LOCATION_UPDATE_BACKGROUND_ERROR(80000601),

    /**
     * Failed to Stop Location Update
     */
    STOP_LOCATION_UPDATE_ERROR(80000701),

    /**
     * Failed to Call choosePoi Api
     */
    CHOOSE_POI_ERROR(80000801),

    /**
     * Failed to write data to a file in append mode or to open the file.
     */
    APPEND_WRITE_ERROR(90000101),
    /**
     * The append codes span two blocks: 900001xx for the plain call and 900002xx for the Sync
     * call. In each block, 01 is a write failure and 02 an open failure.
     */
    APPEND_OPEN_ERROR(90000102),
    APPEND_SYNC_WRITE_ERROR(90000201),
    APPEND_SYNC_OPEN_ERROR(90000202),

    /**
     * Failed to create directory
     */
    MAKE_DIR_ERROR(90000301),
    /**
     * The Sync variant takes the next block, 900004xx, rather than a sub-case of 900003xx.
     */
    MAKE_DIR_SYNC_ERROR(90000401),

    /**
     * delete a file directory
     */
    REMOVE_DIR_ERROR(90000501),
    /**
     * Sync removal follows the same pattern with its own 900006xx block.
     */
    REMOVE_DIR_SYNC_ERROR(90000601),

    /**
     * writeFile method to write data to a file
     */
    WRITE_ERROR(90000701),
    /**
     * Open failure during writeFile, sub-case 02 of the 900007xx block.
     */
    WRITE_OPEN_ERROR(90000702),

    /**
     * writeFileSync method to write data to a file.
     */
    WRITE_SYNC_ERROR(90000801),
    /**
     * Open failure of the Sync write, sub-case 02 of 900008xx.
     */
    WRITE_SYNC_OPEN_ERROR(90000802),

    /**
     * Failed to read a directory.
     */
    READ_DIR_ERROR(90000901),
    /**
     * The Sync directory read gets its own block, 900010xx.
     */
    READ_DIR_SYNC_ERROR(90001001),

    /**
     * copy fail
     */
    COPYFILE_FAIL(90001101),
    /**
     * The Sync copy takes the following block, 900012xx.
     */
    COPYFILE_SYNC_FAIL(90001201),

    /**
     * getSavedFileList Fail
     */
    GET_SAVED_FILELIST_FAIL(90001301),

    /**
     * An exception occurs when the storage path for initializing files is set.(InitStoreFailError )
     */
    INIT_STORE_PATH_FAIL(90001401),

    /**
     * do not support dir-save(DirSaveNotSupportedError)
     */
    DIR_SAVE_NOT_SUPPORTED(90001402),

    /**
     * file save fail(FileSaveFailError)
     */
    FILE_SAVE_FAIL(90001403),

    /**
     * An illegal operation on a directory.(IllegalOperarionDirectoryError)
     */
    ILLEGAL_OPERARION_DIRECTORY(90001404),

    /**
     * write file fail(writeFile fail)
     */
    SAVE_FILE_WRITE_FILE(90001405),

    /**
     * rename fail
     */
    RENAME_FILE_FAIL(90001501),

    /**
     * renameSync fail
     */
    RENAME_FILE_SYNC_FAIL(90001601),

    /**
     * Failed to delete a saved file.
     */
    REMOVE_SAVED_FILE_ERROR(90001701),

    /**
     * Failed to read a file
     */
    READ_FILE_ERROR(90001801),
    /**
     * The Sync read uses the following block, 900019xx.
     */
    READ_FILE_SYNC_ERROR(90001901),

    /**
     * Failed to query for information
     */
    STAT_FILE_ERROR(90002001),
    /**
     * The Sync stat uses 900021xx, one block after STAT_FILE_ERROR.
     */
    STAT_FILE_SYNC_ERROR(90002101),

    /**
     * Failed to delete a file.
     */
    UNLINK_FILE_ERROR(90002201),
    /**
     * The Sync unlink uses 900023xx, one block after UNLINK_FILE_ERROR.
     */
    UNLINK_FILE_SYNC_ERROR(90002301),

    /**
     * Select Media Files for Preview.
     */
    CAN_PREVIEW_ERROR(90002401),
    /**
     * Sub-case 02 of the 900024xx preview block. The Sync codes around it take a new block
     * instead.
     */
    OPEN_PREVIEW_ERROR(90002402),

    /**
     * Called when you invoke the open File.
     */
    OPEN_FILE_ERROR(90002501),
    /**
     * The Sync open uses 900026xx.
     */
    OPEN_FILE_SYNC_ERROR(90002601),

    /**
     * Invoked When You Invoke the Routine Closefile.
     */
    CLOSE_FILE_ERROR(90002701),
    /**
     * The Sync close uses 900028xx.
     */
    CLOSE_FILE_SYNC_ERROR(90002801),

    /**
     * Called when the truncate method is invoked.
     */
    TRUNCATE_ERROR(90002901),
    /**
     * The Sync truncate uses 900030xx.
     */
    TRUNCATE_SYNC_ERROR(90003001),

    /**
     * Called When the ftruncate method is invoked.
     */
    F_TRUNCATE_ERROR(90003101),
    /**
     * The Sync ftruncate uses 900032xx.
     */
    F_TRUNCATE_SYNC_ERROR(90003201),

    /**
     * Called When the readZipEntry method is invoked.
     */
    READ_ZIP_ENTRY_ERROR(90003301),

    /**
     * Called when the fstat method is invoked.
     */
    F_STAT_ERROR(90003401),
    /**
     * The Sync fstat uses 900035xx, one block after F_STAT_ERROR.
     */
    F_STAT_SYNC_ERROR(90003501),

    /**
     * Called when the readCompressedFile method is invoked.
     */
    READ_COMPRESSED_FILE_ERROR(90003601),
    /**
     * The Sync compressed read uses 900037xx, one block after READ_COMPRESSED_FILE_ERROR.
     */
    READ_COMPRESSED_FILE_SYNC_ERROR(90003701),

    /**
     * Failed to log in. When using the system API, the login fails.
     */
    LOGIN_ERROR(11000101),

    /**
     * Authorization failed.
     */
    AUTHORIZE_ERROR(11000201),

    /**
     * Failed to choose the address.
     */
    CHOOSE_ADDRESS_ERROR(11000301),

    /**
     * chooseInvoiceTitle fails.
     */
    CHOOSE_INVOICE_TITLE_ERROR(11000401),

    /**
     * openSetting fails to be called.
     */
    OPEN_SETTING_ERROR(11000501),

    /**
     * getAuthSetting fails to be called in the openSetting.
     */
    OPEN_SETTING_GET_AUTH_SETTING_ERROR(11000502),

    /**
     * Failed to obtain the mobile phone number.
     */
    GET_PHONE_NUMBER_ERROR(11000601),

    /**
     * Failed to obtain the privacy setting.
     */
    GET_PRIVACY_SETTING_ERROR(11000701),

    /**
     * requestSubscribeMessage fails to be called.
     */
    REQUEST_SUBSCRIBE_MESSAGE_ERROR(11000801),

    /**
     * getSetting fails to be called.
     */
    GET_SETTING_ERROR(11000901),
    /**
     * Takes sub-case 02 of the 110009xx block that GET_SETTING_ERROR opens.
     */
    LAUNCH_APP_ERROR(11000902),

    /**
     * getAAID fails to be called.
     */
    GET_AAID_ERROR(11001001),

    /**
     * deleteAAID fails to be called.
     */
    DELETE_AAID_ERROR(11001101),

    /**
     * getPushToken fails to be called.
     */
    GET_PUSH_TOKEN_ERROR(11001201),

    /**
     * delPushToken fails to be called.
     */
    DELETE_PUSH_TOKEN_ERROR(11001301),

    /**
     * Failed to call the startRealNameVerification API.
     */
    START_REAL_NAME_VERIFICATION_ERROR(11001401),

    /**
     * Failed to call the startRealNameAuth API.
     */
    START_REAL_NAME_AUTH_ERROR(11001501),

    /**
     * Failed to obtain real-name faceVerification.
     */
    START_FACE_VERIFICATION_ERROR(11001601),

    /**
     * Failed to get user profile when logining.
     */
    GET_USER_PROFILE(11001901),

    /**
     * showShareMenu fails to be called.
     */
    SHARE_SHOW_SHARE_MENU_ERROR(11001701),

    /**
     * hideShareMenu fails to be called.
     */
    SHARE_HIDE_SHARE_MENU_ERROR(11001801),

    /**
     * Failed to get user profile.
     */
    GET_USER_PROFILE_ERROR(11001901),

    /**
     * An error occurs when the Response returned by AuthorizationWithHuaweiId invoked failed to obtain data.
     */
    AUTHORIZATION_WITH_HUAWEI_ID_RESPONSE_DATA_ERROR(11002001),

    /**
     * An error occurs when the state field does not match the internal state when AuthorizationWithHuaweiId invoked.
     */
    AUTHORIZATION_WITH_HUAWEI_ID_RESPONSE_STATE_ERROR(11002002),

    /**
     * Risk rating acquisition failed.
     */
    GET_USER_RISK_LEVEL_ERROR(11002101),

    /**
     * Scanning Code Error code:
     */
    SCAN_CODE_ERROR(12000101),

    /**
     * The device does not support the dial function.
     */
    MAKE_PHONE_CALL_NOT_SUPPORT_ERROR(12000201),

    /**
     * Dial Failed Error Code.
     */
    MAKE_PHONE_CALL_ERROR(12000301),

    /**
     * Short vibration error code.
     */
    VIBRATE_SHORT_ERROR(12000401),

    /**
     * Long vibration error code.
     */
    VIBRATE_LONG_ERROR(12000501),

    /**
     * Failed to call the getBatteryInfo API.
     */
    GET_BATTERY_INFO_ERROR(12000601),

    /**
     * Failed to call the addPhoneCalendar API.
     */
    ADD_PHONE_CALENDAR_ERROR(12000701),

    /**
     * Failed to call the addPhoneRepeatCalendar API.
     */
    ADD_PHONE_REPEAT_CALENDAR_ERROR(12000801),

    /**
     * startDeviceMotionListening execution error.
     */
    START_DEVICE_MOTION_LISTENING_ERROR(12000901),

    /**
     * Error executing the stopDeviceMotionListening API.
     */
    STOP_DEVICE_MOTION_LISTENING_ERROR(12001001),

    /**
     *An error occurs when data is set on the clipboard.
     */
    SET_CLIPBOARD_DATA_ERROR(12001101),

    /**
     * An error occurs when obtaining the screen brightness.
     */
    GET_SCREEN_BRIGHTNESS_ERROR(12001201),

    /**
     * An error occurs when setting the screen brightness.
     */
    SET_SCREEN_BRIGHTNESS_ERROR(12001301),

    /**
     * An error occurs when setting the screen to be always on.
     */
    SET_KEEP_SCREEN_ON_ERROR(12001401),

    /**
     * The startAccelerometer API execution error code.
     */
    START_ACCELEROMETER_ERROR(12001501),

    /**
     * The stopAccelerometer API execution error code.
     */
    STOP_ACCELEROMETER_ERROR(12001601),

    /**
     * startGyroscope API execution error code.
     */
    START_GYROSCOPE_ERROR(12001901),

    /**
     * The stopGyroscope API execution error code.
     */
    STOP_GYROSCOPE_ERROR(12002001),

    /**
     * Bluetooth API-- call interface createBLEConnection returns an error.
     */
    CREATE_BLE_CONNECTION_ERROR(12002101),

    /**
     * Bluetooth API-- failed to call interface getBLEDeviceServices.
     */
    GET_BLE_DEVICE_SERVICES_ERROR(12002201),

    /**
     * Bluetooth API -- onBLEConnectionStateChange error
     */
    ON_BLE_CONNECTION_STATE_CHANGE_ERROR(12002301),

    /**
     * Failed to disconnect from the closeBLEConnection API of the Bluetooth API
     */
    CLOSE_BLE_CONNECTION_ERROR(12002401),

    /**
     * Bluetooth API getBleDeviceCharacteristics error
     */
    GET_BLE_DEVICE_CHARACTERISTICS_ERROR(12002501),

    /**
     * An error occurred when the writeBLECharacteristicValue API of the Bluetooth API was invoked.
     */
    WRITE_BLE_CHARACTERISTIC_VALUE_ERROR(12002601),

    /**
     * Bluetooth API -- readBLECharacteristicValue error
     */
    READ_BLE_CHARACTERISTIC_VALUE_ERROR(12002701),

    /**
     * Bluetooth API -- An error occured when invoking the notifyBLECharacteristicValueChange API.
     */
    NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR(12002801),

    /**
     * An error occurs when the getConnectedBluetoothDevices API of the Bluetooth API is invoked.
     */
    GET_CONNECTED_BLUETOOTH_DEVICES_ERROR(12002901),

    /**
     * An error occurs when the openBluetoothAdapter API of the Bluetooth API is invoked.
     */
    OPEN_BLUETOOTH_ADAPTER_ERROR(12003001),

    /**
     * An error occurred when the closeBluetoothAdapter API of the Bluetooth API was invoked.
     */
    CLOSE_BLUETOOTH_ADAPTER_ERROR(12003101),

    /**
     * An error occurred when the getBluetoothAdapterState API of the Bluetooth API was invoked.
     */
    GET_BLUETOOTH_ADAPTER_STATE_ERROR(12003201),

    /**
     * An error occurs when calling the startBluetoothDevicesDiscovery interface.
     */
    START_BLUETOOTH_DEVICES_DISCOVERY_ERROR(12003301),

    /**
     * An error occurs when calling the stopBluetoothDevicesDiscovery interface.
     */
    STOP_BLUETOOTH_DEVICES_DISCOVERY_ERROR(12003401),

    /**
     * Error in the hideKeyboard API execution.
     */
    HIDE_KEYBOARD_ERROR(12003501),

    /**
     * Failed to obtain the selected text range.
     */
    GET_SELECTED_TEXT_RANGE_ERROR(12003601),

    /**
     * Failed to call the startCompass API.
     */
    START_COMPASS_ERROR(12003701),

    /**
     * Error calling the stopCompass API.
     */
    STOP_COMPASS_ERROR(12003801),

    /**
     * addPhoneContact fails to be called.
     */
    ADD_PHONE_CONTACT_ERROR(12004001),

    /**
     * chooseContact APIs fail to be called.
     */
    CHOOSE_CONTACT_ERROR(12004101),

    /**
     *An error occurs when the getBluetoothDevices Interface is called.
     */
    GET_BLUETOOTH_DEVICES_ERROR(12004501),
    /**
     *Encryption tool constant "1-n" single random data generation failure.
     */
    ENCRYPTION_RANDOM_VALUE_ERROR(12004201),

    /**
     * sendSMS API fail
     */
    SEND_SMS_ERROR(12005101),

    /**
     * JSAPI doesn't support sendSMS feature
     */
    SEND_SMS_NOT_SUPPORT_ERROR(12005201),

    /**
     * wifi is not turned on
     */
    WIFI_NOT_TURNED_ON_ERROR(12010001),

    /**
     * start Wi-Fi search error
     */
    WIFI_SCAN_ERROR(12010101),

    /**
     * Error obtaining the connected Wi-Fi information.
     */
    WIFI_GET_CONNECTED_INFO_ERROR(12010401),

    /**
     * Failed to connect to Wi-Fi.
     */
    WIFI_CONNECTED_ERROR(12010701),

    /**
     * Failed to jump to the Wi-Fi setting page.
     */
    WIFI_CONNECTED_TO_SETTINGS_ERROR(12010702),

    /**
     * Error obtaining the Wi-Fi list.
     */
    GET_ON_GET_WIFI_LIST_ERROR(12010200),

    /**
     * Error listening for Wi-Fi connection.
     */
    GET_ON_CONNECT_WIFI_ERROR(12010500),

    /**
     * Failed to obtain the canvas.
     */
    CANVAS_CONTEXT_UNDEFINED(13000101),

    /**
     * An error occurs when the drawing methods of the canvas are invoked.
     */
    CANVAS_EXECUTE_DRAWING_METHODS_ERROR(13000201),
    /**
     * Codes 13000202 to 13000205 are sub-cases of the 130002xx drawing-method block, one per
     * canvas call. 01 stays the generic drawing failure.
     */
    CANVAS_CREATE_RADIAL_GRADIENT_ERROR(13000202),
    CANVAS_DRAW_IMAGE_ERROR(13000203),
    CANVAS_SET_FILL_PATTERN_STYLE_ERROR(13000204),
    CANVAS_SET_STROKE_PATTERN_STYLE_ERROR(13000205),

    /**
     *measureText execution exception.
     */
    CANVAS_MEASURE_TEXT_ERROR(13000301),

    /**
     * Canvas Capability - Save Canvas drawing to Temporary File.
     */
    SAVE_CANVAS_TO_TEMP_FILE_ERROR(13000401),

    /**
     * The getImageData execution exception of the canvas.
     */
    CANVAS_GET_IMAGE_DATA_ERROR(13000501),

    /**
     * putImageData execution exception of a canvas.
     */
    CANVAS_PUT_IMAGE_DATA_ERROR(13000601),

    /**
     * createImage() instance source assignment exception.
     */
    CANVAS_IMAGE_SET_SRC_ERROR(13000701),

    /**
     * Generic errors occur when using the functional page capability.
     */
    FUNCTIONAL_PAGE_COMMON_ERROR(14000101),

    /**
     * Obtaining a licensed phone number error.
     */
    FUNCTIONAL_PAGE_GET_PHONE_NUMBER_ERROR(14000201),

    /**
     * Error in obtaining avatar information.
     */
    FUNCTIONAL_PAGE_GET_AVATAR_INFO_ERROR(14000301),

    /**
     * Error obtaining the shipping address.
     */
    FUNCTIONAL_PAGE_GET_DELIVERY_ADDRESS_ERROR(14000401),

    /**
     * Error in obtaining the status of entitled subscriptions.
     */
    FUNCTIONAL_PAGE_GET_SERVICE_SUBSCRIPTION_ERROR(14000501),

    /**
     * error in obtaining invoice information.
     */
    FUNCTIONAL_PAGE_GET_INVOICE_TITLE_ERROR(14000601),

    /**
     * An error occured when invoke getLocalImgData capability
     */
    GET_LOCAL_IMG_DATA_FILE_NOT_EXIST_ERROR(15000101),
    /**
     * The second and third codes of the 150001xx getLocalImgData block. 01 covers the missing-file
     * case.
     */
    GET_LOCAL_IMG_DATA_COMPRESSION_RATIO_OUT_OF_RANGE_ERROR(15000102),
    GET_LOCAL_IMG_DATA_ERROR(15000103),

    // InnerAudioCtx
    /**
     * An error occured when invoke the InnerAudioContext.Play() function
     */
    INNER_AUDIO_PLAY_VOICE_ERROR(70003501),

    /**
     * An error occured when invoke the InnerAudioContext.pause() function
     */
    INNER_AUDIO_PAUSE_VOICE_ERROR(70003502),

    /**
     * An error occured when invoke the InnerAudioContext.stop() function
     */
    INNER_AUDIO_STOP_VOICE_ERROR(70003503),

    // VideoDecoder error codes
    /**
     * An error occured when invoke the VideoDecoder.remove() function
     */
    VIDEO_DECODER_REMOVE_ERROR(70003504),

    /**
     * An error occured when invoke the VideoDecoder.seek() function
     */
    VIDEO_DECODER_SEEK_ERROR(70003505),

    /**
     * An error occured when invoke the VideoDecoder.start() function
     */
    VIDEO_DECODER_START_ERROR(70003506),

    /**
     * An error occured when invoke the VideoDecoder.stop() function
     */
    VIDEO_DECODER_STOP_ERROR(70003507),

    // MediaAudioPlayer Errors
    /**
     * An error occured when invoke the MediaAudioPlayer.addSource() function
     */
    MEDIA_AUDIO_ADDSOURCE_ERROR(70003508),

    /**
     * An error occured when invoke the MediaAudioPlayer.start() function
     */
    MEDIA_AUDIO_START_ERROR(70003509),

    /**
     * An error occured when invoke the MediaAudioPlayer.stop() function
     */
    MEDIA_AUDIO_STOP_ERROR(70003510),

    /**
     * An error occured when invoke the MediaAudioPlayer.destroy() function
     */
    MEDIA_AUDIO_DESTROY_ERROR(70003511),

    /**
     * An error occured when invoke the MediaAudioPlayer.removeSource() function
     */
    MEDIA_AUIO_REMOVESOURCE_ERROR(70003512),

    /**
     * An error occured when invoke the API call Option not configured
     */
    INNER_AUDIO_OPTION_ERROR(70003513)
    ;

    /**
     * The number reported to JS. It is fixed per constant by the constructor and does not depend
     * on declaration order or ordinal().
     */
    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Logs the code, message and cause through AscfTrace, then returns the exception without
     * throwing it, so callers must throw it themselves. The log entry is written even if the
     * result is discarded. The constant itself goes into the exception, so handlers can compare
     * enum values, not only numbers.
     */
    public AscfException createExceptionWithCause(String msg, Throwable cause) {
        AscfTrace.e("ErrorCode", "ErrorCode: " + code + ": " + msg, cause);
        return new AscfException(this, msg, cause);
    }

    /**
     * Same as createExceptionWithCause but with no cause attached; only the code and message reach
     * the log.
     */
    public AscfException createException(String msg) {
        AscfTrace.e("ErrorCode", "ErrorCode: " + code + ": " + msg);
        return new AscfException(this, msg);
    }

    /**
     * Returns the value given in the declaration, e.g. 102 for PARAMETER_ERROR, never the ordinal.
     */
    public int getCode() {
        return code;
    }

    /**
     * Builds the JS reply from the number and message alone. Unlike the exception factories,
     * nothing is logged and the enum constant is not kept.
     */
    public ApiError createApiError(String errMsg) {
        return new ApiError(code, errMsg);
    }

    // The same factories under the names that the API modules call them by.
    public AscfException toException(String msg) {
        return createException(msg);
    }

    public AscfException toException(String msg, Throwable cause) {
        return createExceptionWithCause(msg, cause);
    }

    public ApiError toError(String errMsg) {
        return createApiError(errMsg);
    }

    public ApiError withMessage(String errMsg) {
        return createApiError(errMsg);
    }

    public ApiError createError(String errMsg) {
        return createApiError(errMsg);
    }

    public ApiError buildErrorMessage(String errMsg) {
        return createApiError(errMsg);
    }
}
