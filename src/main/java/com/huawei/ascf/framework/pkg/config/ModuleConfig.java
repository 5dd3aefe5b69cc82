/*
 * Holds app-level and module-level configuration as a tree of plain beans. A ModuleConfig owns one
 * App and one Module; a Module owns arrays of Dependency, Metadata and RequestPermission; and each
 * RequestPermission owns one UsedScene. Every accessor only reads or writes a field, with no
 * validation or defaults, so unset fields stay null, zero or false. Each nested class is a
 * non-static inner class, so every instance is tied to an instance of its enclosing class and must
 * be created through one, for example config.new App().
 */
package com.huawei.ascf.framework.pkg.config;

public class ModuleConfig {

    /**
     * Both start null, so callers must set or null-check them before reading nested values.
     */
    private App app;
    private Module module;

    public App getApp(){
        return this.app;
    }
    /**
     * Accepts an App created through any ModuleConfig instance; that App keeps its reference to
     * the instance it was created from, not necessarily this one.
     */
    public void setApp(App app){
        this.app = app;
    }
    public Module getModule(){
        return this.module;
    }
    public void setModule(Module module){
        this.module = module;
    }

    /**
     * Non-static, so creating one needs an existing ModuleConfig, as in config.new App(). The App
     * then holds a reference to that enclosing object for as long as it lives.
     */
    public class App {
        private String bundleName;
        private String vendor;
        /**
         * A primitive int, so an unset version reads as 0 and cannot be told apart from an
         * explicit 0; the same holds for labelId, iconId, minAPIVersion and targetAPIVersion.
         */
        private int versionCode;
        private String versionName;
        private String label;
        private int labelId;
        private String icon;
        private int iconId;
        private String apiReleaseType;
        private String bundleType;
        /**
         * A primitive boolean, so it reads false until setDebug is called.
         */
        private boolean debug;
        private String[] appEnvironments;
        private String buildMode;
        private String compileSdkType;
        private String compileSdkVersion;
        private int minAPIVersion;
        private int targetAPIVersion;

        public String getBundleName(){
            return this.bundleName;
        }
        public void setBundleName(String bundleName){
            this.bundleName = bundleName;
        }
        public String getVendor(){
            return this.vendor;
        }
        public void setVendor(String vendor){
            this.vendor = vendor;
        }
        public int getVersionCode(){
            return this.versionCode;
        }
        public void setVersionCode(int versionCode){
            this.versionCode = versionCode;
        }
        public String getVersionName(){
            return this.versionName;
        }
        public void setVersionName(String versionName){
            this.versionName = versionName;
        }
        public String getLabel(){
            return this.label;
        }
        public void setLabel(String label){
            this.label = label;
        }
        public int getLabelId(){
            return this.labelId;
        }
        public void setLabelId(int labelId){
            this.labelId = labelId;
        }
        public String getIcon(){
            return this.icon;
        }
        public void setIcon(String icon){
            this.icon = icon;
        }
        public int getIconId(){
            return this.iconId;
        }
        public void setIconId(int iconId){
            this.iconId = iconId;
        }
        public String getApiReleaseType(){
            return this.apiReleaseType;
        }
        public void setApiReleaseType(String apiReleaseType){
            this.apiReleaseType = apiReleaseType;
        }
        public String getBundleType(){
            return this.bundleType;
        }
        public void setBundleType(String bundleType){
            this.bundleType = bundleType;
        }
        public boolean isDebug(){
            return this.debug;
        }
        public void setDebug(boolean debug){
            this.debug = debug;
        }
        /**
         * Returns the stored array itself, not a copy, so writing into its elements changes this
         * App's value for every other holder too.
         */
        public String[] getAppEnvironments(){
            return this.appEnvironments;
        }
        /**
         * Stores the given array reference as is; later changes the caller makes to that array
         * show up here.
         */
        public void setAppEnvironments(String[] appEnvironments){
            this.appEnvironments = appEnvironments;
        }
        public String getBuildMode(){
            return this.buildMode;
        }
        public void setBuildMode(String buildMode){
            this.buildMode = buildMode;
        }
        public String getCompileSdkType(){
            return this.compileSdkType;
        }
        public void setCompileSdkType(String compileSdkType){
            this.compileSdkType = compileSdkType;
        }
        public String getCompileSdkVersion(){
            return this.compileSdkVersion;
        }
        public void setCompileSdkVersion(String compileSdkVersion){
            this.compileSdkVersion = compileSdkVersion;
        }
        public int getMinAPIVersion(){
            return this.minAPIVersion;
        }
        public void setMinAPIVersion(int minAPIVersion){
            this.minAPIVersion = minAPIVersion;
        }
        public int getTargetAPIVersion(){
            return this.targetAPIVersion;
        }
        public void setTargetAPIVersion(int targetAPIVersion){
            this.targetAPIVersion = targetAPIVersion;
        }

    }

    /**
     * Non-static like App, so it needs a ModuleConfig to be created. Its own inner classes in turn
     * need a Module instance, as in module.new Dependency().
     */
    public class Module {
        private String name;
        private String type;
        private String srcEntry;
        private String description;
        private int descriptionId;
        private String mainElement;
        /**
         * deviceTypes is an array while pages is a single String; both are held exactly as given.
         */
        private String[] deviceTypes;
        /**
         * deliveryWithInstall and installationFree are primitive booleans and read false until
         * set.
         */
        private boolean deliveryWithInstall;
        private String pages;
        private String packageName;
        private String compileMode;
        private String virtualMachine;
        private boolean installationFree;
        /**
         * The three arrays hold inner-class objects that each carry a reference to some Module;
         * they stay null until set.
         */
        private Dependency[] dependencies;
        private Metadata[] metadata;
        private RequestPermission[] requestPermissions;
        public String getName(){
            return this.name;
        }
        public void setName(String name){
            this.name = name;
        }
        public String getType(){
            return this.type;
        }
        public void setType(String type){
            this.type = type;
        }
        public String getSrcEntry(){
            return this.srcEntry;
        }
        public void setSrcEntry(String srcEntry){
            this.srcEntry = srcEntry;
        }
        public String getDescription(){
            return this.description;
        }
        public void setDescription(String description){
            this.description = description;
        }
        public int getDescriptionId(){
            return this.descriptionId;
        }
        public void setDescriptionId(int descriptionId){
            this.descriptionId = descriptionId;
        }
        public String getMainElement(){
            return this.mainElement;
        }
        public void setMainElement(String mainElement){
            this.mainElement = mainElement;
        }
        public String[] getDeviceTypes(){
            return this.deviceTypes;
        }
        public void setDeviceTypes(String[] deviceTypes){
            this.deviceTypes = deviceTypes;
        }
        public boolean isDeliveryWithInstall(){
            return this.deliveryWithInstall;
        }
        public void setDeliveryWithInstall(boolean deliveryWithInstall){
            this.deliveryWithInstall = deliveryWithInstall;
        }
        public String getPages(){
            return this.pages;
        }
        public void setPages(String pages){
            this.pages = pages;
        }
        public String getPackageName(){
            return this.packageName;
        }
        public void setPackageName(String packageName){
            this.packageName = packageName;
        }
        public String getCompileMode(){
            return this.compileMode;
        }
        public void setCompileMode(String compileMode){
            this.compileMode = compileMode;
        }
        public String getVirtualMachine(){
            return this.virtualMachine;
        }
        public void setVirtualMachine(String virtualMachine){
            this.virtualMachine = virtualMachine;
        }
        public boolean isInstallationFree(){
            return this.installationFree;
        }
        public void setInstallationFree(boolean installationFree){
            this.installationFree = installationFree;
        }
        /**
         * Returns the field's array directly, so callers share it with this Module rather than
         * getting a fresh array.
         */
        public Dependency[] getDependencies(){
            return this.dependencies;
        }
        public void setDependencies(Dependency[] dependencies){
            this.dependencies = dependencies;
        }
        public Metadata[] getMetadata(){
            return this.metadata;
        }
        public void setMetadata(Metadata[] metadata){
            this.metadata = metadata;
        }
        public RequestPermission[] getRequestPermissions(){
            return this.requestPermissions;
        }
        public void setRequestPermissions(RequestPermission[] requestPermissions){
            this.requestPermissions = requestPermissions;
        }

        /**
         * Holds a bundle name, a module name and an int version code. It is created through a
         * Module instance, as in module.new Dependency().
         */
        public class Dependency {
            private String bundleName;
            private String moduleName;
            private int versionCode;
            public String getBundleName(){
                return this.bundleName;
            }
            public void setBundleName(String bundleName){
                this.bundleName = bundleName;
            }
            public String getModuleName(){
                return this.moduleName;
            }
            public void setModuleName(String moduleName){
                this.moduleName = moduleName;
            }
            public int getVersionCode(){
                return this.versionCode;
            }
            public void setVersionCode(int versionCode){
                this.versionCode = versionCode;
            }
        }

        /**
         * Holds one name string and one value string, stored as given with no parsing of the
         * value.
         */
        public class Metadata {
            private String name;
            private String value;
            public String getName(){
                return this.name;
            }
            public void setName(String name){
                this.name = name;
            }
            public String getValue(){
                return this.value;
            }
            public void setValue(String value){
                this.value = value;
            }
        }

        /**
         * Pairs a permission name with a reason string, an int reasonId and a UsedScene. Creating
         * the UsedScene needs an existing RequestPermission, as in permission.new UsedScene().
         */
        public class RequestPermission {
            private String name;
            private String reason;
            private int reasonId;
            /**
             * Stays null until setUsedScene runs, so readers of abilities or when must check it
             * first.
             */
            private UsedScene usedScene;
            public String getName(){
                return this.name;
            }
            public void setName(String name){
                this.name = name;
            }
            public String getReason(){
                return this.reason;
            }
            public void setReason(String reason){
                this.reason = reason;
            }
            public int getReasonId(){
                return this.reasonId;
            }
            public void setReasonId(int reasonId){
                this.reasonId = reasonId;
            }
            public UsedScene getUsedScene(){
                return this.usedScene;
            }
            public void setUsedScene(UsedScene usedScene){
                this.usedScene = usedScene;
            }

            /**
             * The innermost bean holds a string array of abilities and a when string. It is tied
             * to the RequestPermission it was created from.
             */
            public class UsedScene {
                private String[] abilities;
                private String when;
                /**
                 * Returns the stored abilities array itself, so element changes made by a caller
                 * show up in this object too.
                 */
                public String[] getAbilities(){
                    return this.abilities;
                }
                public void setAbilities(String[] abilities){
                    this.abilities = abilities;
                }
                public String getWhen(){
                    return this.when;
                }
                public void setWhen(String when){
                    this.when = when;
                }
            }

        }

    }
}
