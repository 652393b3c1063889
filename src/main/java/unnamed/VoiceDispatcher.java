/*
 * Maps each VoiceCommand to one EventCodes value and posts it through EventDispatcher, leaving the
 * work to whichever screens listen for that code. Every value of the enum has a case. Only EXIT
 * acts directly, by finishing and removing each of the app's tasks.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import fenladex.wms.global.WmsApplication;

/**
 * Sends a voice command on as the EventCodes the 业务 menu listens to; EXIT closes the app's screens.
 */
public final class VoiceDispatcher {

    private VoiceDispatcher() {
    }

    public static void dispatch(VoiceCommand command) {
        // A null command throws NullPointerException at this switch.
        switch (command) {
            case RECEIVE:
                EventDispatcher.post(EventCodes.RECEIPT);
                break;
            case CANCEL:
                EventDispatcher.post(EventCodes.CANCLE_RECEIPT);
                break;
            case PICK:
                EventDispatcher.post(EventCodes.PICKING);
                break;
            case PICK_BOX:
                EventDispatcher.post(EventCodes.MULTI_OWNER_PICK);
                break;
            case SHELF_UP:
                EventDispatcher.post(EventCodes.QUICK_PUTAWAY);
                break;
            case OUTBOUND:
                EventDispatcher.post(EventCodes.QUICK_SHIPMENT);
                break;
            case NOT_PICKED:
                EventDispatcher.post(EventCodes.REPLENISHMENT);
                break;
            case MOVED_OUT:
                EventDispatcher.post(EventCodes.STOCK_TRANSFER);
                break;
            case EXIT:
                ActivityManager manager = (ActivityManager) WmsApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
                // getAppTasks lists only this app's own tasks. finishAndRemoveTask closes each
                // task's activities and also removes the task from the recent-apps list.
                for (ActivityManager.AppTask task : manager.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
                break;
        }
    }
}
