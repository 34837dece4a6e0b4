/*
 * Copies the status, message and data fields of a JSON reply into a ResultModel.
 */
package icar.com.icarandroid.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultModelUtils {

	/**
	 * Returns null when any of the three keys is missing, because the model is only created after
	 * all three getString calls succeed.
	 */
	public static ResultModel parseDataString(JSONObject jsonObject) {
		ResultModel resultModel = null;
		try {
			String status = jsonObject.getString("status");
			String message = jsonObject.getString("message");
			String data = jsonObject.getString("data");
			resultModel = new ResultModel();
			resultModel.setMessage(message);
			resultModel.setStatus(status);
			resultModel.setData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultModel;
	}
}
