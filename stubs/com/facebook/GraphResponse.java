// Stand-in for Facebook's SDK: the answer to a Graph API request.
package com.facebook;

public class GraphResponse {
}
