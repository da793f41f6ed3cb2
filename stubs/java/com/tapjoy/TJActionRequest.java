// Stand-in for the Tapjoy SDK's TJActionRequest: Tapjoy's ad service is not had here.
// Own code, written from the app's callers.
package com.tapjoy;

public interface TJActionRequest {
}
