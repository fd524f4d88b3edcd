/*
 * Turns a raw chat message string into an event that holds a MessageVO built from the first
 * element of its "itens" array. Unlike the other message events, it does not keep the raw string.
 */
package dalnevan.com.haus.eventbus;

import dalnevan.com.haus.model.MessageVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatEventBus {
    public static class OnMessageEvent {
        public MessageVO messageVO;

        public OnMessageEvent(String message) {
            try {
                JSONArray result = new JSONObject(message).getJSONArray("itens");
                JSONObject item = result.getJSONObject(0);
                messageVO = new MessageVO();
                // name, date and fromUserId use opt* calls, so a missing key gives "" or 0. Every
                // field read after them is required.
                messageVO.setName(item.optString("name"));
                messageVO.setDate(item.optString("date"));
                messageVO.setFromUserId(item.optInt("fromUserId"));
                messageVO.setDirectionId(item.getInt("directionId"));
                messageVO.setId(item.getInt("id"));
                messageVO.setImage(item.getString("image"));
                messageVO.setMessage(item.getString("message"));
                messageVO.setNumberOfHouse(item.getString("numberOfHouse"));
                // The receptor id is read from the "toGroupId" key.
                messageVO.setReceptorId(item.getInt("toGroupId"));
                messageVO.setType(item.getInt("type"));
                messageVO.setTimeInfo(item.getString("timeInfo"));
                messageVO.setDateTime(item.getString("dateTime"));
            } catch (JSONException e) {
                e.printStackTrace();
                messageVO = null;
            }
        }
    }
}
