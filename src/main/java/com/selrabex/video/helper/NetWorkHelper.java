package com.selrabex.video.helper;

import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;

public class NetWorkHelper {
    /**
     * Returns true unless the reported state is 0, 3 or 4.
     */
    public static boolean checkNetworkAvailable() {
        int state = NetWorkManager.getInstance().getNetState();
        // States 1 and 2 are connected; 0, 3 and 4 are not; any other state counts as available.
        switch (state) {
            case 1:
            case 2:
                return true;
            case 0:
            case 3:
            case 4:
                return false;
        }
        return true;
    }
}
