/*
 * Builds an ESB routing header as one concatenated string from store, register, uid and service
 * fields. Each field starts from a default, so getHeader works before any setter runs. The two
 * store-number setters, setFromRegister and setUid(long) pass their value through
 * FormatHelper.padBefore with a '0' fill and widths 5, 5, 3 and 12. The other setters store their
 * value as given. Each getHeader call adds a fresh DateHelper timestamp.
 */
package com.lanvedor.retailservices.framework.communication.esb.routing;

import com.lanvedor.retailservices.framework.util.DateHelper;
import com.lanvedor.retailservices.framework.util.FormatHelper;

public class EsbRoutingRequestHeader
{
    /**
    * The fromStoreNumber field, of fixed length 5, contains the originating store
    * number.
    */
	private String fromStoreNumber = "00000";
    /**
     * Store types default to three characters and their setters store the value unchanged, so a
     * value of another length moves every later field in the header.
     */
    private String fromStoreType = "S  ";
    private String toStoreNumber = "00000";
    private String toStoreType = "S  ";
    
    private String fromRegister = "000";
    private String uid = "000000000000";
    private String serviceName = "UNKNOWN ";

    /**
    * This routine builds the header from all the filled in fields of this class'
    * data structure and returns this concatinated string.
    * @return the string representing the header set in this class' data structure
    */
    public String getHeader()
    {
        // Field order is from store, from type, to store, to type, "UID=" and uid, "REG=" and
        // register, two spaces, then the timestamp and service name passed to
        // FormatHelper.padAfter with widths 18 and 27. With default values the part before the
        // timestamp is 41 characters: 5+3+5+3+4+12+4+3+2.
        StringBuffer header = new StringBuffer();
        header.append(fromStoreNumber);
        header.append(fromStoreType);
        header.append(toStoreNumber);
        header.append(toStoreType);

        header.append("UID=");
        header.append(uid);
        header.append("REG=");
        header.append(fromRegister);
        header.append("  ");
        header.append(FormatHelper.padAfter(DateHelper.getTimestamp(), 18, '0'));
        header.append(FormatHelper.padAfter(serviceName, 27, ' '));

        return header.toString();
    }
    
    public String getFromStoreType()
    {
        return fromStoreType;
    }

    public void setFromStoreType(String fromStoreType)
    {
        this.fromStoreType = fromStoreType;
    }

    public String getToStoreType()
    {
        return toStoreType;
    }

    public void setToStoreType(String toStoreType)
    {
        this.toStoreType = toStoreType;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
     * Stores the string unchanged, unlike setUid(long); getUid parses it with Long.parseLong, so a
     * non-numeric value makes getUid throw NumberFormatException.
     */
    public void setUid(String uid)
    {
        this.uid = uid;
    }

    /**
    * A do-nothing method for completeness
    * @param header
    */
    public void setHeader(String header)
    {
        
    }
    
    public String getFromStoreNumber()
    {
        return fromStoreNumber;
    }
    
    public void setFromStoreNumber(String storeNumber)
    {
        this.fromStoreNumber = FormatHelper.padBefore(storeNumber, 5, '0');
    }

    public String getToStoreNumber()
    {
        return toStoreNumber;
    }
    
    public void setToStoreNumber(String storeNumber)
    {
        this.toStoreNumber = FormatHelper.padBefore(storeNumber, 5, '0');
    }
    
    public String getFromRegister()
    {
        return fromRegister;
    }

    public void setFromRegister(String fromRegister)
    {
        this.fromRegister = FormatHelper.padBefore(fromRegister, 3, '0');
    }

    public long getUid()
    {
        return Long.parseLong(this.uid);
    }
    
    public void setUid(long uid)
    {
        this.uid = FormatHelper.padBefore(String.valueOf(uid), 12, '0');
    }
}
