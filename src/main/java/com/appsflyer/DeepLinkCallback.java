/*
 * Receives a string payload, copies each entry into the attribution map it was given, turns the
 * merged map into JSON and passes it to AppsFlyerLib under the key "deeplinkAttribution". On the
 * error path it sends the map unchanged and then reports the error string to AppsFlyerLib.ˋॱ, but
 * only when that field is non-null.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

//Deeplink callback implementation
 final class DeepLinkCallback implements p.b {
    
    // lib ref
    private AppsFlyerLib lib;
    // attr map
     private Map attributionMap;
    // context
     private WeakReference contextRef;
    
    DeepLinkCallback(AppsFlyerLib lib, Map attributionMap,WeakReference reference) {
        this.lib =lib;
        this.attributionMap = attributionMap;
        this.contextRef = reference;
    }

    // merges the received attribution data and reports it
    @Override
    public final void ˊ(Map<String, String> payload)
    {
        Iterator it = payload.keySet().iterator();
        while(it.hasNext())
        {
            Object key = it.next();
            String[] val = {(String)key,payload.get(key)};
            // Payload values replace existing entries with the same key, and the map object from
            // the constructor is changed in place, so its other holders see the merge.
            attributionMap.put(val[0], val[1]);
        }
        sendAttribution(attributionMap);
        AppsFlyerLib.access$7100(attributionMap) ;

    }

    @Override
    public final void ॱ(String error)
    {
        if (AppsFlyerLib.ˋॱ != null)
        {
            sendAttribution(attributionMap);
            AppsFlyerLib.ˋॱ.onAttributionFailure(error);
        }
    }
    
     private void sendAttribution(Map attributionMap){
        // The context is held weakly, so once it has been collected nothing is sent and no error
        // is raised.
        if (contextRef.get() != null)
        {
            String data = new JSONObject(attributionMap).toString();
            AppsFlyerLib.access$8200(
                    (Context) contextRef.get(),
                    "deeplinkAttribution",
                    data);
        }
    }
}
