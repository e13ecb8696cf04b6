// Stand-in for Facebook's SDK: a Graph API request, here only its completion callback.
package com.facebook;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}
}
