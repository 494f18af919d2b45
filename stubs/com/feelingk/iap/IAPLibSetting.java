// Stand-in for the T store billing settings (com.feelingk.iap.IAPLibSetting). It reaches no
// billing service.
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
