/*
 * Wraps one PackageManager and forwards each overridden call to it with the same arguments,
 * returning its result and letting its exceptions through; nothing is cached, filtered or
 * rewritten between caller and base. PackageManager is abstract, so every abstract method it
 * declares has to be overridden here for the class to compile. If the platform adds another
 * abstract method, it needs a forwarding override of the same shape. The deprecation warning is
 * suppressed because several of the forwarded methods are deprecated.
 */
package com.huawei.fastapp.api.service.share;

import android.content.pm.PackageManager;

/**
 * The package manager that WEIBOShareActivity hands to the Weibo SDK while the SDK runs on EMUI (the activity then
 * also reports the quick app's package name as its own): every call goes to the activity's own package manager, so
 * the package name that the activity passes in is not used.
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public class PackageManagerDelegate extends PackageManager {
    // Every call ends here. The field is final and set once, with no null check, so a null base
    // makes the first forwarded call throw NullPointerException.
    private final PackageManager base;

    // Only base is kept, so the delegate holds no state of its own, and several delegates can wrap
    // one manager without affecting one another.
    public PackageManagerDelegate(PackageManager base, String packageName) {
        this.base = base;
    }

    // The lookup uses the name given in p0, so the caller gets the base's real info for any name
    // it asks about; a missing package raises the base's NameNotFoundException, which is not
    // caught here.
    @Override
    public android.content.pm.PackageInfo getPackageInfo(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageInfo(p0, p1);
    }

    // This overload identifies the package by a VersionedPackage instead of a name. It forwards
    // just like the String overload, so both paths give the same answer.
    @Override
    public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageInfo(p0, p1);
    }

    // All three arguments go to the base in order; the delegate adds no user or flag of its own.
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageInfoAsUser(p0, p1, p2);
    }

    // Both name mappings return the base's arrays as the base returns them, so a name the base
    // does not know is handled exactly as the base handles it.
    @Override
    public String[] currentToCanonicalPackageNames(String[] p0) {
        return base.currentToCanonicalPackageNames(p0);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] p0) {
        return base.canonicalToCurrentPackageNames(p0);
    }

    // The intent is the base's own; the delegate builds no fallback, so an unknown package gives
    // whatever the base gives.
    @Override
    public android.content.Intent getLaunchIntentForPackage(String p0) {
        return base.getLaunchIntentForPackage(p0);
    }

    @Override
    public android.content.Intent getLeanbackLaunchIntentForPackage(String p0) {
        return base.getLeanbackLaunchIntentForPackage(p0);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(String p0) {
        return base.getCarLaunchIntentForPackage(p0);
    }

    // Group ids come from the base; a missing package throws NameNotFoundException from the base.
    @Override
    public int[] getPackageGids(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageGids(p0);
    }

    @Override
    public int[] getPackageGids(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageGids(p0, p1);
    }

    // The uid is the base's answer for the name passed in, so the result describes the named
    // package and not the caller.
    @Override
    public int getPackageUid(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageUid(p0, p1);
    }

    @Override
    public int getPackageUidAsUser(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageUidAsUser(p0, p1);
    }

    @Override
    public int getPackageUidAsUser(String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPackageUidAsUser(p0, p1, p2);
    }

    // Permission metadata lookups go straight through, and so do their NameNotFoundException
    // cases.
    @Override
    public android.content.pm.PermissionInfo getPermissionInfo(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPermissionInfo(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.PermissionInfo> queryPermissionsByGroup(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.queryPermissionsByGroup(p0, p1);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return base.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return base.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.PermissionGroupInfo getPermissionGroupInfo(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getPermissionGroupInfo(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.PermissionGroupInfo> getAllPermissionGroups(int p0) {
        return base.getAllPermissionGroups(p0);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfo(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationInfo(p0, p1);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationInfoAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ActivityInfo getActivityInfo(android.content.ComponentName p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityInfo(p0, p1);
    }

    @Override
    public android.content.pm.ActivityInfo getReceiverInfo(android.content.ComponentName p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getReceiverInfo(p0, p1);
    }

    @Override
    public android.content.pm.ServiceInfo getServiceInfo(android.content.ComponentName p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getServiceInfo(p0, p1);
    }

    @Override
    public android.content.pm.ProviderInfo getProviderInfo(android.content.ComponentName p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getProviderInfo(p0, p1);
    }

    // The list comes straight from the base, so any filtering the base applies to the activity's
    // package also applies to what the caller sees.
    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackages(int p0) {
        return base.getInstalledPackages(p0);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPackagesHoldingPermissions(String[] p0, int p1) {
        return base.getPackagesHoldingPermissions(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int p0, int p1) {
        return base.getInstalledPackagesAsUser(p0, p1);
    }

    // The permission in p0 is checked against the package in p1. The delegate grants nothing
    // itself, so the result is the base's PERMISSION_GRANTED or PERMISSION_DENIED.
    @Override
    public int checkPermission(String p0, String p1) {
        return base.checkPermission(p0, p1);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String p0, String p1) {
        return base.isPermissionRevokedByPolicy(p0, p1);
    }

    // Calls that change state are forwarded as well, so they act on the real package manager and
    // not on a private copy.
    @Override
    public boolean addPermission(android.content.pm.PermissionInfo p0) {
        return base.addPermission(p0);
    }

    @Override
    public boolean addPermissionAsync(android.content.pm.PermissionInfo p0) {
        return base.addPermissionAsync(p0);
    }

    @Override
    public void removePermission(String p0) {
        base.removePermission(p0);
    }

    // Runtime grants and revocations go to the base with the same UserHandle; the base decides
    // whether the caller may make them.
    @Override
    public void grantRuntimePermission(String p0, String p1, android.os.UserHandle p2) {
        base.grantRuntimePermission(p0, p1, p2);
    }

    @Override
    public void revokeRuntimePermission(String p0, String p1, android.os.UserHandle p2) {
        base.revokeRuntimePermission(p0, p1, p2);
    }

    @Override
    public int getPermissionFlags(String p0, String p1, android.os.UserHandle p2) {
        return base.getPermissionFlags(p0, p1, p2);
    }

    @Override
    public void updatePermissionFlags(String p0, String p1, int p2, int p3, android.os.UserHandle p4) {
        base.updatePermissionFlags(p0, p1, p2, p3, p4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String p0) {
        return base.shouldShowRequestPermissionRationale(p0);
    }

    // Signatures are compared by the base. The delegate holds no signing data, so two names or
    // uids compare exactly as they would without it.
    @Override
    public int checkSignatures(String p0, String p1) {
        return base.checkSignatures(p0, p1);
    }

    @Override
    public int checkSignatures(int p0, int p1) {
        return base.checkSignatures(p0, p1);
    }

    // The uid is mapped to names by the base, so the names returned for a uid are the base's own.
    @Override
    public String[] getPackagesForUid(int p0) {
        return base.getPackagesForUid(p0);
    }

    @Override
    public String getNameForUid(int p0) {
        return base.getNameForUid(p0);
    }

    @Override
    public String[] getNamesForUids(int[] p0) {
        return base.getNamesForUids(p0);
    }

    @Override
    public int getUidForSharedUser(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getUidForSharedUser(p0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplications(int p0) {
        return base.getInstalledApplications(p0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int p0, int p1) {
        return base.getInstalledApplicationsAsUser(p0, p1);
    }

    // Instant-app queries return the base's answers, so whether the caller counts as an instant
    // app depends on the base alone.
    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return base.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(String p0) {
        return base.getInstantAppIcon(p0);
    }

    @Override
    public boolean isInstantApp() {
        return base.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String p0) {
        return base.isInstantApp(p0);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return base.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return base.getInstantAppCookieMaxSize();
    }

    // Cookie reads and writes use the base's storage, and the delegate keeps no copy, so a write
    // made through either one is visible through both.
    @Override
    public byte[] getInstantAppCookie() {
        return base.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        base.clearInstantAppCookie();
    }

    @Override
    public void updateInstantAppCookie(byte[] p0) {
        base.updateInstantAppCookie(p0);
    }

    @Override
    public boolean setInstantAppCookie(byte[] p0) {
        return base.setInstantAppCookie(p0);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return base.getSystemSharedLibraryNames();
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int p0) {
        return base.getSharedLibraries(p0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int p0, int p1) {
        return base.getSharedLibrariesAsUser(p0, p1);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return base.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return base.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public android.content.pm.ChangedPackages getChangedPackages(int p0) {
        return base.getChangedPackages(p0);
    }

    @Override
    public android.content.pm.FeatureInfo[] getSystemAvailableFeatures() {
        return base.getSystemAvailableFeatures();
    }

    // Feature checks return what the device reports through the base.
    @Override
    public boolean hasSystemFeature(String p0) {
        return base.hasSystemFeature(p0);
    }

    @Override
    public boolean hasSystemFeature(String p0, int p1) {
        return base.hasSystemFeature(p0, p1);
    }

    // The base resolves the intent, so an intent the caller builds matches the same activities it
    // would match through the activity's own manager; no match gives null, as the base returns it.
    @Override
    public android.content.pm.ResolveInfo resolveActivity(android.content.Intent p0, int p1) {
        return base.resolveActivity(p0, p1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent p0, int p1, int p2) {
        return base.resolveActivityAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(android.content.Intent p0, int p1) {
        return base.queryIntentActivities(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent p0, int p1, int p2) {
        return base.queryIntentActivitiesAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivityOptions(android.content.ComponentName p0, android.content.Intent[] p1, android.content.Intent p2, int p3) {
        return base.queryIntentActivityOptions(p0, p1, p2, p3);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceivers(android.content.Intent p0, int p1) {
        return base.queryBroadcastReceivers(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent p0, int p1, int p2) {
        return base.queryBroadcastReceiversAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveService(android.content.Intent p0, int p1) {
        return base.resolveService(p0, p1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent p0, int p1, int p2) {
        return base.resolveServiceAsUser(p0, p1, p2);
    }

    // Service and receiver queries give the base's list for the same intent and flags.
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServices(android.content.Intent p0, int p1) {
        return base.queryIntentServices(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent p0, int p1, int p2) {
        return base.queryIntentServicesAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent p0, int p1, int p2) {
        return base.queryIntentContentProvidersAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProviders(android.content.Intent p0, int p1) {
        return base.queryIntentContentProviders(p0, p1);
    }

    // The authority is resolved by the base; an unknown authority gives the base's null.
    @Override
    public android.content.pm.ProviderInfo resolveContentProvider(String p0, int p1) {
        return base.resolveContentProvider(p0, p1);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(String p0, int p1, int p2) {
        return base.resolveContentProviderAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.ProviderInfo> queryContentProviders(String p0, int p1, int p2) {
        return base.queryContentProviders(p0, p1, p2);
    }

    @Override
    public android.content.pm.InstrumentationInfo getInstrumentationInfo(android.content.ComponentName p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getInstrumentationInfo(p0, p1);
    }

    @Override
    public java.util.List<android.content.pm.InstrumentationInfo> queryInstrumentation(String p0, int p1) {
        return base.queryInstrumentation(p0, p1);
    }

    // Resources are loaded from the ApplicationInfo or package the caller names, so an icon or
    // drawable belongs to that package and not to the delegate.
    @Override
    public android.graphics.drawable.Drawable getDrawable(String p0, int p1, android.content.pm.ApplicationInfo p2) {
        return base.getDrawable(p0, p1, p2);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.ComponentName p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityIcon(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.Intent p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityIcon(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.ComponentName p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityBanner(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.Intent p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityBanner(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getDefaultActivityIcon() {
        return base.getDefaultActivityIcon();
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(android.content.pm.ApplicationInfo p0) {
        return base.getApplicationIcon(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationIcon(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(android.content.pm.ApplicationInfo p0) {
        return base.getApplicationBanner(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationBanner(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.ComponentName p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityLogo(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.Intent p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getActivityLogo(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(android.content.pm.ApplicationInfo p0) {
        return base.getApplicationLogo(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getApplicationLogo(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedIcon(android.graphics.drawable.Drawable p0, android.os.UserHandle p1) {
        return base.getUserBadgedIcon(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable p0, android.os.UserHandle p1, android.graphics.Rect p2, int p3) {
        return base.getUserBadgedDrawableForDensity(p0, p1, p2, p3);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle p0, int p1) {
        return base.getUserBadgeForDensity(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle p0, int p1) {
        return base.getUserBadgeForDensityNoBackground(p0, p1);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence p0, android.os.UserHandle p1) {
        return base.getUserBadgedLabel(p0, p1);
    }

    @Override
    public CharSequence getText(String p0, int p1, android.content.pm.ApplicationInfo p2) {
        return base.getText(p0, p1, p2);
    }

    @Override
    public android.content.res.XmlResourceParser getXml(String p0, int p1, android.content.pm.ApplicationInfo p2) {
        return base.getXml(p0, p1, p2);
    }

    // The label comes from the ApplicationInfo passed in, so the caller gets the label of whatever
    // info it supplies.
    @Override
    public CharSequence getApplicationLabel(android.content.pm.ApplicationInfo p0) {
        return base.getApplicationLabel(p0);
    }

    @Override
    public android.content.res.Resources getResourcesForActivity(android.content.ComponentName p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForActivity(p0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(android.content.pm.ApplicationInfo p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForApplication(p0);
    }

    // Looking up resources by name can throw NameNotFoundException from the base, and the
    // exception passes through unchanged.
    @Override
    public android.content.res.Resources getResourcesForApplication(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForApplication(p0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.getResourcesForApplicationAsUser(p0, p1);
    }

    // Install calls and their NameNotFoundException both pass through; the delegate neither checks
    // nor blocks them.
    @Override
    public int installExistingPackage(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.installExistingPackage(p0);
    }

    @Override
    public int installExistingPackage(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.installExistingPackage(p0, p1);
    }

    @Override
    public int installExistingPackageAsUser(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return base.installExistingPackageAsUser(p0, p1);
    }

    // Verification ids and codes reach the base unchanged.
    @Override
    public void verifyPendingInstall(int p0, int p1) {
        base.verifyPendingInstall(p0, p1);
    }

    @Override
    public void extendVerificationTimeout(int p0, int p1, long p2) {
        base.extendVerificationTimeout(p0, p1, p2);
    }

    @Override
    public void verifyIntentFilter(int p0, int p1, java.util.List<String> p2) {
        base.verifyIntentFilter(p0, p1, p2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String p0, int p1) {
        return base.getIntentVerificationStatusAsUser(p0, p1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String p0, int p1, int p2) {
        return base.updateIntentVerificationStatusAsUser(p0, p1, p2);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(String p0) {
        return base.getIntentFilterVerifications(p0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(String p0) {
        return base.getAllIntentFilters(p0);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int p0) {
        return base.getDefaultBrowserPackageNameAsUser(p0);
    }

    // The default-browser setter returns the base's success flag, which depends only on the base.
    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String p0, int p1) {
        return base.setDefaultBrowserPackageNameAsUser(p0, p1);
    }

    @Override
    public void setInstallerPackageName(String p0, String p1) {
        base.setInstallerPackageName(p0, p1);
    }

    @Override
    public void setUpdateAvailable(String p0, boolean p1) {
        base.setUpdateAvailable(p0, p1);
    }

    // Deletion and data clearing are forwarded with the caller's observer, so the base reports the
    // outcome directly to that observer.
    @Override
    public void deletePackage(String p0, android.content.pm.IPackageDeleteObserver p1, int p2) {
        base.deletePackage(p0, p1, p2);
    }

    @Override
    public void deletePackageAsUser(String p0, android.content.pm.IPackageDeleteObserver p1, int p2, int p3) {
        base.deletePackageAsUser(p0, p1, p2, p3);
    }

    @Override
    public String getInstallerPackageName(String p0) {
        return base.getInstallerPackageName(p0);
    }

    @Override
    public void clearApplicationUserData(String p0, android.content.pm.IPackageDataObserver p1) {
        base.clearApplicationUserData(p0, p1);
    }

    @Override
    public void deleteApplicationCacheFiles(String p0, android.content.pm.IPackageDataObserver p1) {
        base.deleteApplicationCacheFiles(p0, p1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String p0, int p1, android.content.pm.IPackageDataObserver p2) {
        base.deleteApplicationCacheFilesAsUser(p0, p1, p2);
    }

    // The storage request and its observer or IntentSender go to the base unchanged.
    @Override
    public void freeStorageAndNotify(String p0, long p1, android.content.pm.IPackageDataObserver p2) {
        base.freeStorageAndNotify(p0, p1, p2);
    }

    @Override
    public void freeStorage(String p0, long p1, android.content.IntentSender p2) {
        base.freeStorage(p0, p1, p2);
    }

    @Override
    public void getPackageSizeInfoAsUser(String p0, int p1, android.content.pm.IPackageStatsObserver p2) {
        base.getPackageSizeInfoAsUser(p0, p1, p2);
    }

    @Override
    public void addPackageToPreferred(String p0) {
        base.addPackageToPreferred(p0);
    }

    @Override
    public void removePackageFromPreferred(String p0) {
        base.removePackageFromPreferred(p0);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPreferredPackages(int p0) {
        return base.getPreferredPackages(p0);
    }

    // Preferred-activity changes affect the base's real preferences, not a copy.
    @Override
    public void addPreferredActivity(android.content.IntentFilter p0, int p1, android.content.ComponentName[] p2, android.content.ComponentName p3) {
        base.addPreferredActivity(p0, p1, p2, p3);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter p0, int p1, android.content.ComponentName[] p2, android.content.ComponentName p3) {
        base.replacePreferredActivity(p0, p1, p2, p3);
    }

    @Override
    public void clearPackagePreferredActivities(String p0) {
        base.clearPackagePreferredActivities(p0);
    }

    // p0 and p1 are output lists that the base fills. The same list objects are passed on, so the
    // caller's own lists receive the entries, and the int result is the base's.
    @Override
    public int getPreferredActivities(java.util.List<android.content.IntentFilter> p0, java.util.List<android.content.ComponentName> p1, String p2) {
        return base.getPreferredActivities(p0, p1, p2);
    }

    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> p0) {
        return base.getHomeActivities(p0);
    }

    // Enabled states are read and written on the base, so a change made through the delegate is
    // seen by every other user of the base.
    @Override
    public void setComponentEnabledSetting(android.content.ComponentName p0, int p1, int p2) {
        base.setComponentEnabledSetting(p0, p1, p2);
    }

    @Override
    public int getComponentEnabledSetting(android.content.ComponentName p0) {
        return base.getComponentEnabledSetting(p0);
    }

    @Override
    public void setApplicationEnabledSetting(String p0, int p1, int p2) {
        base.setApplicationEnabledSetting(p0, p1, p2);
    }

    @Override
    public int getApplicationEnabledSetting(String p0) {
        return base.getApplicationEnabledSetting(p0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int p0) {
        base.flushPackageRestrictionsAsUser(p0);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String p0, boolean p1, android.os.UserHandle p2) {
        return base.setApplicationHiddenSettingAsUser(p0, p1, p2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String p0, android.os.UserHandle p1) {
        return base.getApplicationHiddenSettingAsUser(p0, p1);
    }

    @Override
    public boolean isSafeMode() {
        return base.isSafeMode();
    }

    // The listener is registered on the base with no wrapper, so removing the same object, either
    // here or on the base, unregisters it.
    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        base.addOnPermissionsChangeListener(p0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        base.removeOnPermissionsChangeListener(p0);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(String p0, String p1) {
        return base.getKeySetByAlias(p0, p1);
    }

    // Key sets come from the base, so the isSignedBy checks below compare against the base's real
    // signing data.
    @Override
    public android.content.pm.KeySet getSigningKeySet(String p0) {
        return base.getSigningKeySet(p0);
    }

    @Override
    public boolean isSignedBy(String p0, android.content.pm.KeySet p1) {
        return base.isSignedBy(p0, p1);
    }

    @Override
    public boolean isSignedByExactly(String p0, android.content.pm.KeySet p1) {
        return base.isSignedByExactly(p0, p1);
    }

    @Override
    public boolean isPackageSuspendedForUser(String p0, int p1) {
        return base.isPackageSuspendedForUser(p0, p1);
    }

    @Override
    public void setApplicationCategoryHint(String p0, int p1) {
        base.setApplicationCategoryHint(p0, p1);
    }

    @Override
    public int getMoveStatus(int p0) {
        return base.getMoveStatus(p0);
    }

    // The callback is not wrapped, so the same object must be passed to unregisterMoveCallback to
    // remove it.
    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback p0, android.os.Handler p1) {
        base.registerMoveCallback(p0, p1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback p0) {
        base.unregisterMoveCallback(p0);
    }

    // Moving a package and the volume queries act on the base's storage state.
    @Override
    public int movePackage(String p0, android.os.storage.VolumeInfo p1) {
        return base.movePackage(p0, p1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo p0) {
        return base.getPackageCurrentVolume(p0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo p0) {
        return base.getPackageCandidateVolumes(p0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo p0) {
        return base.movePrimaryStorage(p0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return base.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return base.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return base.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return base.isUpgrade();
    }

    // The base's installer is returned itself, so sessions opened through it belong to the
    // activity's package manager.
    @Override
    public android.content.pm.PackageInstaller getPackageInstaller() {
        return base.getPackageInstaller();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter p0, int p1, int p2, int p3) {
        base.addCrossProfileIntentFilter(p0, p1, p2, p3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int p0) {
        base.clearCrossProfileIntentFilters(p0);
    }

    // Item icons come from the base, badged or unbadged depending on which of the two methods the
    // caller uses.
    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        return base.loadItemIcon(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        return base.loadUnbadgedItemIcon(p0, p1);
    }

    @Override
    public boolean isPackageAvailable(String p0) {
        return base.isPackageAvailable(p0);
    }

    @Override
    public int getInstallReason(String p0, android.os.UserHandle p1) {
        return base.getInstallReason(p0, p1);
    }

    // The answer is the base's, based on the activity's own package.
    @Override
    public boolean canRequestPackageInstalls() {
        return base.canRequestPackageInstalls();
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return base.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return base.getInstantAppInstallerComponent();
    }

    @Override
    public String getInstantAppAndroidId(String p0, android.os.UserHandle p1) {
        return base.getInstantAppAndroidId(p0, p1);
    }

    // Forwarded like every call above, with the callback passed through unwrapped.
    @Override
    public void registerDexModule(String p0, android.content.pm.PackageManager.DexModuleRegisterCallback p1) {
        base.registerDexModule(p0, p1);
    }
}
