// Stand-in for the analytics SDK (com.umeng), which reports to its maker's servers that nothing
// here may reach: signing off does nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignOff() {
    }
}
