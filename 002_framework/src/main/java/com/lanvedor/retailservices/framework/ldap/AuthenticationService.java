/*
 * Loads LDAP connection settings once from a properties file into a shared static LdapParmsBean
 * and passes them to LdapHelper for each check. Every public lookup first calls the synchronized
 * init, which fills the bean through loadParms and opens a shared DirContext only while either is
 * still missing, so a failed load is retried on the next call. The lookups bind as the given user
 * through LdapHelper. isAuthorized, getRolesLike and getAllRoles then reduce nsRole entries of the
 * form cn=Name,... to the text between cn= and the first comma.
 */
package com.lanvedor.retailservices.framework.ldap;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.LdapException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.LdapParmsBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.directory.DirContext;

/**
 * AuthenticationService is a facade to the LdapHelper class. It is the access point
 * for methods that authenticate and authorize users.
 * 
 *
 */
public class AuthenticationService implements LdapConstants {
      
      /**
       * Shared by all callers; null until loadParms succeeds, and reset to null when it fails so
       * the next init tries again.
       */
      private static LdapParmsBean parmsMap = null;
      /**
       * Opened by init with the configured settings and kept across calls; set back to null when
       * connecting fails so a later init retries.
       */
      private static DirContext connection = null;
     
      
      /**
       * All methods are static, so constructing an instance only triggers the same lazy
       * initialisation.
       */
      public AuthenticationService() {
            init();
      }
      
      /**
       * Synchronized on the class so concurrent first calls load the properties and connect only
       * once; each step runs only while its field is still null.
       */
      public static synchronized void init() {
            try {
                  if(parmsMap == null) {
                        // The bean is assigned before loadParms runs because loadParms writes its
                        // values straight into parmsMap.
                        parmsMap = new LdapParmsBean();
                              loadParms();
                  }            
                  // Not reached when loadParms throws, since the ConfigurationException leaves the
                  // try block first; the connection is then attempted on a later init.
                  if(connection == null) {
                        connection = LdapHelper.connect(parmsMap);
                  }
            }                             
            catch (LdapException e2) {
                  FrameworkLogger.startupLog.error("Unable to create LDAP DirContext (connection): "  + e2.getMessage(), e2);
                  connection = null;  
            }
            catch (ConfigurationException e) {
                  FrameworkLogger.startupLog.error("Unable to initialize parmsMap: " + e.getMessage(), e);
                  parmsMap = null;
            }
      }
      
      /**
       * Reads the file named by the global property ldapConfigLocation and copies each
       * LdapConstants key into parmsMap, logging each value. A missing file, any other read
       * failure, or a setter throwing LdapException is logged at debug level and rethrown as
       * ConfigurationException.
       */
      private static void loadParms() throws ConfigurationException {
            Properties props = new Properties();
            
            try {
                  File propertiesFile = new File(GlobalProperties.getProperty("ldapConfigLocation"));
                  // try-with-resources closes the stream even when load fails.
                  try (FileInputStream fis = new FileInputStream(propertiesFile)) {
                        props.load(fis);
                  }
            } catch (FileNotFoundException fnfe) {
                  FrameworkLogger.startupLog.debug("\nProperties file not found - " +
                              GlobalProperties.getProperty("ldapConfigLocation") + "::" + fnfe.getMessage(), fnfe);
                  throw new ConfigurationException("\nProperties file not found - " +
                              GlobalProperties.getProperty("ldapConfigLocation") + "::" + fnfe.getMessage(), fnfe);
            } catch (Exception e) {
                  FrameworkLogger.startupLog.debug(e.getMessage(), e);
                  throw new ConfigurationException(e.getMessage(), e);
            }
            
            try {
                  parmsMap.setBase(props.getProperty(LDAP_BASE));           
                  FrameworkLogger.userLog.info("base: " + parmsMap.getBase());
                  parmsMap.setProviderName(props.getProperty(LDAP_HOST_NAME));
                  FrameworkLogger.userLog.info("hostName: " + parmsMap.getProviderName());
                  parmsMap.setPort(props.getProperty(LDAP_PORT));              
                  FrameworkLogger.userLog.info("port: " + parmsMap.getPort());
                  parmsMap.setPeopleBranch(props.getProperty(LDAP_PEOPLE_BRANCH));
                  FrameworkLogger.userLog.info("peopleBranch: " + parmsMap.getPeopleBranch());
                  parmsMap.setGroupBranch(props.getProperty(LDAP_GROUP));
                  FrameworkLogger.userLog.info("group: " + parmsMap.getGroupBranch());
                  parmsMap.setContextFactory(props.getProperty(LDAP_CONTEXT_FACTORY));
                  FrameworkLogger.userLog.info("contextFactory: " + parmsMap.getContextFactory());
                  // Boolean.parseBoolean is true only for the text true in any letter case, so an
                  // absent useSSL key gives false.
                  boolean useSsl = Boolean.parseBoolean(props.getProperty(LDAP_USE_SSL));
                  parmsMap.setUseSsl(useSsl);
                  parmsMap.setSslPort(props.getProperty(LDAP_SSL_PORT));
                  FrameworkLogger.userLog.info("sslPort: " + parmsMap.getSslPort());
                  // The location branch is optional: when the key is absent the bean keeps
                  // whatever value it already holds.
                  if(props.getProperty(LDAP_LOCATION_BRANCH) != null) {
                        parmsMap.setLocationBranch(props.getProperty(LDAP_LOCATION_BRANCH));
                  }
                  FrameworkLogger.userLog.info("locationBranch: " + parmsMap.getLocationBranch());
            } catch  (LdapException e) {
                  FrameworkLogger.startupLog.debug("unable to set parmsMap: " + e.getMessage(), e);
                  throw new ConfigurationException("unable to set parmsMap: " + e.getMessage(), e);
            }
            
      }
      
      /**
       * True only when LdapHelper can bind as this user with this password; a null or empty
       * password gives false.
       */
      public static boolean isAuthenticated(String userId, String password) throws LdapException {
            init();
            return LdapHelper.authenticate(userId,password, parmsMap);
      }

      /**
       * Returns the user's entry attributes, each mapped to its first value, or null when the bind
       * as this user fails.
       */
      public static HashMap getUserInfo(String userId, String password) throws LdapException{
            init();
            return LdapHelper.getBaseAttributes(userId,password, parmsMap);
      }

      /**
       * Binds as the user, reads the nsRole values and returns true at the first role whose cn
       * part equals one of the requested names, ignoring case. A failed bind, which gives a null
       * map, or a user without roles gives false.
       */
      public static boolean isAuthorized(String userId, String password, String[] roles) throws LdapException {
            init();
            HashMap userInfo = LdapHelper.getRolesAndStoreNumber(userId, password, parmsMap);
            if (userInfo == null) return false;
                              
            ArrayList nsRoles = (ArrayList) userInfo.get("nsRole");
                   
            if ((nsRoles == null) || (nsRoles.size() == 0)) return false;
      
            Iterator nsiterator = nsRoles.iterator();
            while (nsiterator.hasNext()) {
                  String roleFromLDAP = (String) nsiterator.next();
               
                  // For cn=StoreMgr,ou=roles,o=x the substring runs from just after cn= to the
                  // first comma, giving StoreMgr. An entry without a comma makes indexOf return
                  // -1, substring throws, and the entry is skipped.
                  try {
                        //normalized roleFromLDAP
                        roleFromLDAP = roleFromLDAP.substring(roleFromLDAP.indexOf("cn=")+3,roleFromLDAP.indexOf(','));
                     
                        for (int i=0; i<roles.length; i++){
                              
                                               
                              if (roleFromLDAP.equalsIgnoreCase(roles[i]))
                                    return true;
                        }
                  } catch (StringIndexOutOfBoundsException e) {} //do nothing
            }
            return false;
      }
      
      /**
       * Returns the same map that getRolesAndStoreNumber builds, nsRole and SHCLocNumber mapped to
       * lists of their values, or null when the bind fails.
       */
      public static HashMap getAttrs(String userId, String password, String option) throws LdapException {
            init();
            return LdapHelper.getRolesAndStoreNumber(userId, password, parmsMap);
      }
      
      /**
       * Works on an already fetched attribute map without binding. Returns the lowercased cn parts
       * of nsRole entries that contain roleExpr as a case-insensitive substring; for roleExpr Mgr,
       * cn=StoreMgr,ou=roles gives storemgr.
       */
      public static ArrayList getRolesLike(HashMap userMap, String roleExpr) throws LdapException {
      
            ArrayList roleList = new ArrayList();
            ArrayList nsRoles = (ArrayList) userMap.get("nsRole");
                              
            // A missing or empty nsRole list gives an empty list, never null.
            if ( (nsRoles == null) || (nsRoles.size() == 0)) return new ArrayList();
      
            Iterator nsiterator = nsRoles.iterator();
            while (nsiterator.hasNext()) {
                  String roleFromLDAP = (String) nsiterator.next();
         
                  try {
                        //normalized roleFromLDAP
                        roleFromLDAP = roleFromLDAP.substring(roleFromLDAP.indexOf("cn=")+3,roleFromLDAP.indexOf(
      ',')).toLowerCase();
      
                        if (roleFromLDAP.indexOf(roleExpr.toLowerCase()) > -1) {
                              roleList.add(roleFromLDAP);
                        }
                  } catch (StringIndexOutOfBoundsException e) {} //do nothing
            } 
            return roleList;
      }


      /**
       * Returns every nsRole entry reduced to its lowercased cn part, in the order the list holds
       * them; entries without a comma are dropped through the caught exception.
       */
      public static ArrayList getAllRoles(HashMap userMap) throws LdapException {
      
            ArrayList roleList = new ArrayList();
            ArrayList nsRoles = (ArrayList) userMap.get("nsRole");
                              
            if ( (nsRoles == null) || (nsRoles.size() == 0)) return new ArrayList();
      
            Iterator nsiterator = nsRoles.iterator();
            while (nsiterator.hasNext()) {
                  String roleFromLDAP = (String) nsiterator.next();
       
                  try {
                        //normalized roleFromLDAP
                        roleFromLDAP = roleFromLDAP.substring(roleFromLDAP.indexOf("cn=")+3,roleFromLDAP.indexOf(',')).toLowerCase();
                        roleList.add(roleFromLDAP);
                  } catch (StringIndexOutOfBoundsException e) {} //do nothing
            } 
            return roleList;
      }

      
}
