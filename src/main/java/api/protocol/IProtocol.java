/*
 * Contract for both clients: one method per HTTP verb maps a request message to a response, plus
 * combineParameter, whose returned object each implementation chooses.
 */
package api.protocol;

import objects.RequestMessage;
import objects.ResponseMessage;

public interface IProtocol {
	ResponseMessage GET(RequestMessage message);
	ResponseMessage POST(RequestMessage message);
	ResponseMessage PUT(RequestMessage message);
	ResponseMessage DELETE(RequestMessage message);
	ResponseMessage HEAD(RequestMessage message);
	ResponseMessage OPTIONS(RequestMessage message);
	
	Object combineParameter(RequestMessage message);
}
