// Stand-in for the HarmonyOS ability proxy SDK (ability.sdk.proxy): with no HarmonyOS ability manager on the
// device, an ability intent is served by the Android component it names (activities started, services bound).
package ability.sdk.proxy.core.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class DialogUtils {
    public static final DialogUtils INSTANCE = new DialogUtils();

    private Context appContext;

    private DialogUtils() {
    }

    public List<Intent> queryAbilityIntents(String packageName) {
        List<Intent> intents = new ArrayList<>();
        if (appContext == null || packageName == null) {
            return intents;
        }
        Intent query = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
        for (ResolveInfo info : appContext.getPackageManager().queryIntentActivities(query, 0)) {
            intents.add(new Intent().setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return intents;
    }

    public void startAbility(Context context, Intent intent) {
        remember(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startAbilityForResult(Context context, Intent intent, int requestCode) {
        remember(context);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startAbility(context, intent);
        }
    }

    public void updateAbility(Context context, Intent intent) {
        remember(context);
        if (isAbilityAvailable(context, intent)) {
            startAbility(context, intent);
        }
    }

    public boolean isAbilityAvailable(Context context, Intent intent) {
        remember(context);
        PackageManager pm = context.getPackageManager();
        return !pm.queryIntentActivities(intent, 0).isEmpty() || !pm.queryIntentServices(intent, 0).isEmpty();
    }

    public void startAbilityInBackground(Context context, Intent intent, boolean installOnDemand) {
        remember(context);
        context.startService(intent);
    }

    public boolean connectAbility(Context context, Intent intent, ServiceConnection serviceConnection) {
        remember(context);
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
