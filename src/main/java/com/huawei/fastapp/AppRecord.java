package com.huawei.fastapp;

/**
 * Holds the information of an application entry.
 */
public class AppRecord {

    /**
     * All fields are public and the setters do no checks, so any value, null included, can be
     * stored directly.
     */
    public String title;

    public String packageName;

    public long timestamp;

    public String summary;

    public String iconUrl;

    public String name;

    /**
     * Raw code as set; read it through getStatusCode, which maps unknown codes to 0.
     */
    public int status;

    public boolean enabled;

    public int position;

    public String url;

    /**
     * Get icon url of this application.
     *
     * @return icon url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Get package name of this application.
     *
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Get title of this application.
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get timestamp of this application.
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Get summary of this application.
     *
     * @return summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Get name of this application.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Get status code of this application: 1, 2, 3 and 6 are passed through, any other status gives 0.
     *
     * @return status code
     */
    public int getStatusCode() {
        // Only 1, 2, 3 and 6 survive; for example 4, 5 or -1 all become 0, so a stored 0 and an
        // unknown code look the same to callers.
        int statusCode;
        switch (status) {
            case 1:
                statusCode = 1;
                break;
            case 2:
                statusCode = 2;
                break;
            case 3:
                statusCode = 3;
                break;
            case 6:
                statusCode = 6;
                break;
            default:
                statusCode = 0;
                break;
        }
        return statusCode;
    }

    /**
     * Whether this application is enabled.
     *
     * @return enabled flag
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get position of this application.
     *
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Set position of this application.
     *
     * @param position position
     */
    public void setPosition(int position) {
        // No range check; negative values are stored as given.
        this.position = position;
    }

    /**
     * Get url of this application.
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set iconUrl of this application.
     *
     * @param iconUrl Icon Url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Set packageName of this application.
     *
     * @param packageName Package Name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Set title of this application.
     *
     * @param title Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set timestamp of this application.
     *
     * @param timestamp Timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Set summary of this application.
     *
     * @param summary Summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Set name of this application.
     *
     * @param name Name of application
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set status of this application.
     *
     * @param status Status
     */
    public void setStatus(int status) {
        // Stored unmapped, so status keeps codes such as 4 that getStatusCode reports as 0.
        this.status = status;
    }

    /**
     * Set enabled flag of this application.
     *
     * @param enabled Is Enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set url of this application.
     *
     * @param url Url of Application
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
