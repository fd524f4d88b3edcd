/*
 * Defines the event types that alert screens pass through the default greenrobot EventBus. Most of
 * them are empty markers or carry a raw message string. OnMessageEvent also parses its JSON into
 * an AlertChatResultVO as soon as it is constructed. OnFinishEvent posts an OnTabNavigationStatus
 * while it is being built, so creating one is enough to change the tab state.
 */
package dalnevan.com.haus.eventbus;

import dalnevan.com.haus.model.AlertChatResultVO;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlertEventBus {

    public static class OnEvaluationEvent {
    }

    public static class OnFinishEvent {

        // Creating this event re-enables tab navigation.
        public OnFinishEvent() {
            EventBus.getDefault().post(new OnTabNavigationStatus(true));
        }

    }

    public static class OnAlertEvent {
    }

    public static class OnMessageEvent {
        public String message;
        /**
         * Null when parsing failed, so subscribers must check it before use.
         */
        public AlertChatResultVO alertChatResultVO;

        public OnMessageEvent(String message) {
            this.message = message;

            try {
                // Expects an object with an array under "itens" and reads only that array's first
                // element. An empty array makes getJSONObject(0) throw, and control goes to the
                // catch block. For {"itens":[{...},{...}]}, only the first object is read.
                JSONArray result = new JSONObject(this.message).getJSONArray("itens");
                JSONObject item = result.getJSONObject(0);
                alertChatResultVO = new AlertChatResultVO();
                alertChatResultVO.setName(item.getString("name"));
                alertChatResultVO.setDate(item.getString("date"));
                // Every field is read with a get* call, so a missing key or a wrong type stops the
                // whole parse instead of leaving one field unset.
                alertChatResultVO.setAlertId(item.getInt("alertId"));
                alertChatResultVO.setTimeInfo(item.getString("timeInfo"));
                alertChatResultVO.setFromUserId(item.getInt("fromUserId"));
                alertChatResultVO.setId(item.getInt("id"));
                alertChatResultVO.setImage(item.getString("image"));
                alertChatResultVO.setMessage(item.getString("message"));
                alertChatResultVO.setNumberOfHouse(item.getString("numberOfHouse"));
            }catch (Exception e) {
                // Drops the partly filled object, so subscribers see either a complete result or
                // null.
                alertChatResultVO = null;
                e.printStackTrace();
            }
        }
    }

    public static class OnAlertTime {
        public String message;

        public OnAlertTime(String message) {
            this.message = message;
        }
    }

    public static class OnAlertDriverAccepted {
        public String message;

        public OnAlertDriverAccepted(String message) {
            this.message = message;
        }
    }

    public static class OnAlertDriverArrival {
        public String message;

        public OnAlertDriverArrival(String message) {
            this.message = message;
        }
    }

    public static class OnTabNavigationStatus {
        public boolean active;

        public OnTabNavigationStatus(boolean active) {
            this.active = active;
        }
    }
}
