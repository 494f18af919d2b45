// Stand-in for a T store item record (com.feelingk.iap.net.ItemAuth). It reaches no billing
// service.
package com.feelingk.iap.net;

public class ItemAuth {
}
