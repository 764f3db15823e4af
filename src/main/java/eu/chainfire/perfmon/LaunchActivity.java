/*
 * Shows the launcher dialogs. On creation it decides whether to show a nag dialog, at most once
 * per day, or to go straight to the monitor menu. The menu first calls StandOutWindow.b for each
 * monitor that PerfMonWindow reports as open, and records which ones in a boolean array that both
 * the item click listener and the cancel listener receive. Whether the nag can appear depends on
 * the installer package name and on an extra that PerfMonWindow sets when it starts this activity.
 * The last nag day is kept in default shared preferences.
 */
package eu.chainfire.perfmon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Calendar;

import unnamed.Sarkozy;

import wei.mark.standout.StandOutWindow;

public class LaunchActivity extends Activity {
    
    /**
     * Starts empty and becomes " v" plus versionName in onCreate, e.g. versionName "2.1" gives "
     * v2.1". It is appended to dialog titles, so it must be set before showMenu or the nag dialog
     * is built.
     */
    public String versionText = "";
    
    public void showMenu() {
        // Slots run foreground, CPU, disk, network (indices 0 to 3). This differs from the numeric
        // order of the ID_ constants, where IO is 0x0200 and CPU 0x0300.
        boolean[] shown = new boolean[] { false, false, false, false };
        for (int i = 0 ; i < shown.length; i++) {
            shown[i] = false;
        }
            
        // Only open monitors get the StandOutWindow.b call and a true slot; closed ones stay
        // false.
        if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_FGMONITOR)) {
            StandOutWindow.b(this, PerfMonWindow.class, PerfMonWindow.ID_FGMONITOR);
            shown[0] = true;
        }
        if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_CPUMONITOR)) {
            StandOutWindow.b(this, PerfMonWindow.class, PerfMonWindow.ID_CPUMONITOR);
            shown[1] = true;
        }
        if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_IOMONITOR)) {
            StandOutWindow.b(this, PerfMonWindow.class, PerfMonWindow.ID_IOMONITOR);
            shown[2] = true;
        }
        if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_NETMONITOR)) {
            StandOutWindow.b(this, PerfMonWindow.class, PerfMonWindow.ID_NETMONITOR);
            shown[3] = true;
        }

        
        AlertDialog.Builder builder = null;
        
        // The themed constructor needs API 11, so older devices get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(this, R.style.Theme_Chainfire_Dialog);
        else
            builder = new AlertDialog.Builder(this);
        
        builder.setTitle("\u6027\u80fd\u76d1\u89c6\u5668" + versionText);
        // Eight items. The click listener gets the activity twice plus the shown flags, so it can
        // act on which monitors were open when the menu appeared.
        builder.setItems(new CharSequence[] {
                        "\u524d\u53f0\u5e94\u7528\u7a0b\u5e8f", 
                        "CPU", 
                        "\u78c1\u76d8 I/O",
                        "\u7f51\u7edc I/O",
                        "\u6253\u5f00\u6240\u6709\u76d1\u89c6\u5668",
                        "\u5173\u95ed\u6240\u6709\u76d1\u89c6\u5668",
                        "\u6253\u5f00\u8c37\u6b4c\u5546\u5e97", 
                        "\u5173\u6ce8\u6211\u7684 Twitter/G+" }, new MenuItemClickListener(this, shown, this));
        builder.setCancelable(true);
        // The cancel listener receives the same array instance as the click listener, so both see
        // the state captured above.
        builder.setOnCancelListener(new MenuCancelListener(this, shown, this));
        builder.show();
    }
    
    public void showFollowDialog() {
        AlertDialog.Builder builder = null;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(this, R.style.Theme_Chainfire_Dialog);
        else
            builder = new AlertDialog.Builder(this);
        
        builder
            .setTitle("\u5173\u6ce8\u6211")
            .setItems(
                new CharSequence[] {
                        "Twitter", "Google Plus"
                }, 
                new FollowItemListener(this)
            )
            .setNegativeButton("\u53d6\u6d88", new FollowNegativeListener(this))
            .setCancelable(true)
            .setOnCancelListener(new FollowCancelListener(this));
        // Any exception from show() is caught and dropped, so a failure just leaves no dialog on
        // screen.
        try {
            builder.show();
        } catch (Exception e) {
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Sarkozy.toast(this);
        super.onCreate(savedInstanceState);
        

        // Both flags default to false, so if the package manager is missing or the installer
        // lookup throws, the nag path stays possible.
        boolean isMarket = false;
        boolean wasService = false;
        
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            try {
                String installer = packageManager.getInstallerPackageName("eu.chainfire.perfmon");
                // A null installer, or a name containing none of "android", "google" or "vending",
                // counts as not from the store. For example, a name containing "vending" sets
                // isMarket true.
                if (installer == null || !(installer.contains("android") || installer.contains("google") || installer.contains("vending"))) { 
                    isMarket = false;
                } else {
                    isMarket = true;
                }
                
                // Runs after the installer check, so if this lookup throws, isMarket keeps its
                // value and only versionText stays empty.
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                if (packageInfo != null)
                    versionText = " v" + packageInfo.versionName;
                
            } catch (Exception e) {
            }
        }

        // PerfMonWindow sets this extra to true when it starts the activity, so launches from the
        // service never nag.
        wasService = getIntent().getBooleanExtra("eu.chainfire.fromservice", false);
        
        if ((!isMarket) && (!wasService)) {
            // nag at most once per day
            boolean nag = true;
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the value is year*10000 + (month-1)*100 + day; e.g.
            // the 15th of the third month gives year*10000 + 215. It only needs to differ between
            // days, since it is compared for equality.
            long date = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) * 100) + cal.get(Calendar.DAY_OF_MONTH);
            // The default 0 never equals a real day value, so the first launch nags.
            long lastnag = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_nag", 0);
            if (lastnag == date) {
                nag = false;
            } else {
                // The day is stored before the dialog shows, so a second launch on the same day
                // goes to the menu even if this dialog was dismissed without a choice.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("last_nag", date).commit();
            }
        
            if (nag) {
                AlertDialog.Builder builder = null;
              
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    builder = new AlertDialog.Builder(this, R.style.Theme_Chainfire_Dialog);
                else
                    builder = new AlertDialog.Builder(this);
                
                builder.setTitle("\u6027\u80fd\u76d1\u89c6\u5668" + versionText);
                builder.setMessage("\u5982\u679c\u4f60\u89c9\u5f97perfmon\u6709\u7528, \u8bf7\u8003\u8651\u4ece\u8c37\u6b4c\u5546\u5e97\u8d2d\u4e70\u5b83 - \u8fd9\u4ec5\u4ec5\u662f\u4e00\u676f\u5564\u9152\u7684\u4ef7\u683c\uff01");
                builder.setPositiveButton("\u8c37\u6b4c\u5546\u5e97", new BuyListener(this));
                builder.setNegativeButton("\u7ee7\u7eed\u4f7f\u7528", new NagDismissListener(this));
                builder.setCancelable(true);
                builder.setOnCancelListener(new NagCancelListener(this));
                builder.show();
            } else {
                // Also reached when the nag has already run today.
                showMenu();
            }
        } else {
            showMenu();
        }
    }
}
