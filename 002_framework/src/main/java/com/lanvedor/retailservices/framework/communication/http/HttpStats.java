/*
 * Keeps per-message-type timing counters in one process-wide map and renders them as an HTML
 * table. Callers record each exchange through update, which finds or creates a MessageStats under
 * the upper-cased type and passes it the time spent and the time-out and error flags. values takes
 * a snapshot list of those objects. getStatisticsPage joins that snapshot with service
 * descriptions from the CommunicationsManager configuration to build one header row plus two rows
 * per type.
 */
package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.MessageStats;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HttpStats {
    
    /**
     * Static, so every caller shares the same counters. Keys are upper-cased types, so "http" and
     * "HTTP" update the same MessageStats, and access goes through the synchronized methods of the
     * single instance.
     */
    private static HashMap statMap = new HashMap();
    private static HttpStats instance = new HttpStats();

    private HttpStats() {
    }

    /**
     * Returns the shared instance that is created when the class loads; the private constructor
     * keeps other code from making more.
     */
    public static HttpStats getInstance() {
        if(instance == null) {
            instance = new HttpStats();
        }

        return instance;
    }

    /**
     * Synchronized on the single instance, so concurrent updates to one type are applied one at a
     * time. A null sType throws NullPointerException from toUpperCase. Example: update("http",
     * 120, false, false) records into the MessageStats stored under "HTTP".
     */
    public synchronized void update(String sType, long timeSpent, boolean timeout, boolean error) {

        MessageStats ms = null;
        String type = sType.toUpperCase();
            if (statMap.containsKey(type)) {
                //  Get existing entry, it is re-stored after the update
                ms = (MessageStats)statMap.get(type);
                statMap.remove(type);
            } else {
                //  First occurrence of this type, create object
                ms = new MessageStats(type.toUpperCase());
            }
            ms.setStats(timeSpent, timeout, error);
            //  Store updated object
            statMap.put(type, ms);
   }

    /**
     * Copies the map's values into a new list while holding the lock, so getStatisticsPage can
     * iterate it while update keeps changing the map; the list holds the same MessageStats objects
     * the map holds, not copies.
     */
    public synchronized List values() {
        Iterator i = statMap.values().iterator();
        List statList = new ArrayList();
        while (i.hasNext()) {
            statList.add(i.next());
        }
        return statList;
    }

    public String getStatisticsPage() {
        // Maps an upper-cased service_type to " - description", or to an empty string when the
        // entry has no description; it is used below only to label each type's row.
        HashMap serviceDescMap = new HashMap();
        try
            {
                HashMap senderMap = null;
                HashMap propMap = null;
                // Each value of the configuration map is cast to a HashMap of properties. Any
                // exception while reading it is logged at debug level and the page is still built
                // with whatever descriptions were collected so far.
                senderMap = CommunicationsManager.getInstance().getConfigurationMap();
                Iterator i = senderMap.keySet().iterator();
                while (i.hasNext())
                    {
                        propMap = (HashMap)senderMap.get(i.next());
                        if(propMap != null) {
                            if((propMap.get("service_type") != null)) {
                                String description = "";
                                if(propMap.get("description") != null) {
                                    description =  " - "+propMap.get("description").toString();
                                }
                                // Upper-cased so it matches the keys that update stores. Example:
                                // service_type "http" with description "Orders" stores "HTTP" -> "
                                // - Orders".
                                serviceDescMap.put(propMap.get("service_type").toString().toUpperCase(), description);
                            }
                        }
                    }

            }
        catch (Exception e)
            {
                FrameworkLogger.communicationsLog.debug("\nException Thrown getting SenderFactory: " + e.getMessage(), e);
            }
        
        StringBuffer formatted = new StringBuffer();
        MessageStats ms = null;
        // Works on the snapshot from values(); this method itself is not synchronized.
        Iterator iter = values().iterator();
        formatted.append("<table border=1 cellpadding=1>");
        // Twelve header cells, matching colspan=12 on each type's title row. This row is left open
        // and is closed by the first "</tr><tr>" in the loop.
        formatted.append("<tr bgcolor=silver align=center>" +
                                "<td><b>&nbsp;&nbsp;Total&nbsp;&nbsp;</b></td>" +
                                "<td><b>&nbsp;0-150ms</b></td>" +
                                "<td><b>150-300ms</b></td>" +
                                "<td><b>300-500ms</b></td>" +
                                "<td><b>500-1000ms</b></td>" +
                                "<td><b>&nbsp;1-2sec&nbsp;</b></td>" +
                                "<td><b>&nbsp;2-5sec&nbsp;</b></td>" +
                                "<td><b>&nbsp;5-10sec&nbsp;</b></td>" +
                                "<td><b>over 10sec</b></td>" +
                                "<td><b>Time-outs</b></td>" +
                                "<td><b>&nbsp;Errors&nbsp;</b></td>" +
                                "<td><b>Average</b></td>" );
         while (iter.hasNext()) {
             ms = (MessageStats)iter.next();
             long[] stats = ms.getStats();
             formatted.append("</tr><tr>");
             formatted.append("<td colspan=12>");
             String description = (String)serviceDescMap.get(ms.getMessageType());
             // With no description, or a blank one, the raw type is shown. Otherwise the stored
             // text, which starts with " - ", is shown in place of the type, e.g. "Message Type:
             // - Orders".
             if(description == null || description.trim().equals("")) {
                 formatted.append("<b>Message Type: "+ ms.getMessageType() +"</b>");    
             } else {
                 formatted.append("<b>Message Type: "+ serviceDescMap.get(ms.getMessageType()) +"</b>");
             }
             formatted.append("</td>");
             formatted.append("</tr>");
             formatted.append("<tr align=center>");

             // Cells read indices 0 to 8 and 10 to 12 of the getStats array in header order.
             // Silver marks the total, green the buckets under 500ms, yellow 500ms to 5sec, and
             // red the slower buckets together with time-outs and errors.
             formatted.append("<td bgcolor=silver><b>" + stats[0] + "</b></td>");
             formatted.append("<td bgcolor=#9BF868>" + stats[1] + "</td>");
             formatted.append("<td bgcolor=#9BF868>" + stats[2] + "</td>");
             formatted.append("<td bgcolor=#9BF868>" + stats[3] + "</td>");
             formatted.append("<td bgcolor=yellow>" + stats[4] + "</td>");
             formatted.append("<td bgcolor=yellow>" + stats[5] + "</td>");
             formatted.append("<td bgcolor=yellow>" + stats[6] + "</td>");
             formatted.append("<td bgcolor=#F88368>" + stats[7] + "</td>");
             formatted.append("<td bgcolor=#F88368>" + stats[8] + "</td>");
             formatted.append("<td bgcolor=#F88368><b>" + stats[10] + "</b></td>");
             formatted.append("<td bgcolor=#F88368><b>" + stats[11] + "</b></td>");
             formatted.append("<td bgcolor=white><b>" + stats[12] + "ms</b></td>");
             formatted.append("</tr>");
         }
        formatted.append("</table>");
        return formatted.toString();
    }


}
