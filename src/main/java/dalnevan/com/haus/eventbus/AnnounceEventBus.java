/*
 * Wraps a raw announcement message in an event and parses the first entry of its "itens" array
 * into an AnnounceResultVO.
 */
package dalnevan.com.haus.eventbus;

import dalnevan.com.haus.model.AnnounceResultVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnounceEventBus {
    public static class OnMessageEvent {
        public String message;
        public AnnounceResultVO announceResultVO;

        public OnMessageEvent(String message) {
            this.message = message;

            try {
                JSONArray result = new JSONObject(this.message).getJSONArray("itens");
                JSONObject item = result.getJSONObject(0);
                announceResultVO = new AnnounceResultVO();
                // All four values are required ints. A missing or non-numeric value, an empty
                // array or malformed JSON leaves announceResultVO null, while message still holds
                // the raw text.
                announceResultVO.setId(item.getInt("id"));
                announceResultVO.setUserId(item.getInt("userId"));
                announceResultVO.setQuantity(item.getInt("quantity"));
                announceResultVO.setComments(item.getInt("comments"));
            }catch (Exception e) {
                e.printStackTrace();
                announceResultVO = null;
            }
        }
    }
}
