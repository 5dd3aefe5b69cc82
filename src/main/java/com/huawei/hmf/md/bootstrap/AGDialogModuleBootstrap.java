/*
 * Registers the AGDialog module. It collects five implementation classes into an ApiSet, each
 * keyed by a fully qualified interface name. It then passes that set, a new AGDialogDefine and the
 * value 1 to ModuleProviderWrapper.bootstrap against the caller's repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.ui.dialog.AGDialogDefine;
import com.huawei.appgallery.ui.dialog.impl.CheckBoxFragmentDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.DialogConfigRegister;
import com.huawei.appgallery.ui.dialog.impl.FragmentDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.CheckBoxActivityDialogBuilder;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class AGDialogModuleBootstrap {

    public static final String name(){
        return "AGDialog";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // Two interface names are each bound twice. ISingleCheckBoxDialog is bound here and again
        // to CheckBoxActivityDialogBuilder. IAlertDialog is bound to both FragmentDialogBuilder
        // and ActivityDialogBuilder, which comes from the impl.activity package.
        builder.add(CheckBoxFragmentDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog");
        builder.add(FragmentDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.IAlertDialog");
        builder.add(ActivityDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.IAlertDialog");
        builder.add(CheckBoxActivityDialogBuilder.class, "com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog");
        builder.add(DialogConfigRegister.class, "com.huawei.appgallery.ui.dialog.api.IDialogConfigRegister");
        ApiSet set = builder.build();
        // name() supplies "AGDialog" as the key for this registration.
        new ModuleProviderWrapper(new AGDialogDefine(), 1).bootstrap(repository, name(), set);
    }
}
