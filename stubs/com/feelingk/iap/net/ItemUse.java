// Stand-in for a T store item use record (com.feelingk.iap.net.ItemUse). It reaches no billing
// service.
package com.feelingk.iap.net;

public class ItemUse {
}
