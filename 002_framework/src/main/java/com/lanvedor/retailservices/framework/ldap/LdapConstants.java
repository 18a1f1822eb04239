/*
 * Keys that AuthenticationService.loadParms looks up in the LDAP properties file to fill
 * LdapParmsBean; that class implements this interface so it uses the names unqualified.
 */
package com.lanvedor.retailservices.framework.ldap;

public interface LdapConstants {
      
      // Connection Parms..
      public static final String LDAP_HOST_NAME = "hostName";
      public static final String LDAP_PORT = "port";
      public static final String LDAP_USE_SSL = "useSSL";
      public static final String LDAP_SSL_PORT = "sslPort";
      public static final String LDAP_CONTEXT_FACTORY = "contextFactory";
      public static final String LDAP_GROUP = "group";
      public static final String LDAP_BASE = "base";
      public static final String LDAP_PEOPLE_BRANCH = "peopleBranch";
      /**
       * The only optional key: loadParms sets the location branch only when this key is present.
       */
      public static final String LDAP_LOCATION_BRANCH = "locationBranch";
}
