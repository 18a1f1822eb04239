/*
 * Wraps JNDI calls that bind to the LDAP server and read attributes of a single user or location
 * entry. Each public lookup opens its own DirContext with connect and runs search or basicSearch
 * under a base built as branch + "," + base from LdapParmsBean. It closes the context in a finally
 * block, so a context passed in by the caller is closed too. A failed bind becomes a null result
 * or false rather than an exception, while a failed search is logged and rethrown as
 * LdapException. Filter values built from caller input go through escapeFilterValue first.
 */
package com.lanvedor.retailservices.framework.ldap;

import com.lanvedor.retailservices.framework.exception.LdapException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.LdapParmsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * LdapHelper is a wrapper to the JNDI that provides simple search capability
 * returning a single tuple of values and basic connect/disconnect methods. Connection
 *  parameters are held in the LdapParmsBean.
 * 
 * 
 */
public class LdapHelper {
      
      /**
       * Binds as the user, then searches the people branch for uid=userId and returns each
       * requested attribute, nsRole and SHCLocNumber, mapped to a list of its string values.
       * Returns null when the bind fails; a search failure propagates as LdapException after the
       * context is closed.
       */
      public static HashMap getRolesAndStoreNumber(String userId, String password, LdapParmsBean parmsMap) throws LdapException {
            DirContext connection = null;
            try {
                  connection = connect(userId, password, parmsMap);
                  
            } catch (LdapException e2) {
                  // connection is still null here, so disconnect does nothing and the failure
                  // shows only as the null result.
                  disconnect(connection);
                  return null;
            }
                     
            try {
                  // With peopleBranch ou=people and base o=corp the search base is
                  // ou=people,o=corp.
                  return search(connection, parmsMap.getPeopleBranch() + "," + parmsMap.getBase(),
                              "uid=" + escapeFilterValue(userId), new String[] {"nsRole", "SHCLocNumber"});
            } finally {
                  disconnect(connection);
            }
                  
      }
      
        
      /**
       * Builds the JNDI environment from the bean and opens an InitialDirContext bound as
       * uid=userId,peopleBranch,base with simple authentication. Any failure is logged with the
       * user id and wrapped in LdapException; a rejected password is logged only at warn level.
       */
      public static DirContext connect(String userId, String password, LdapParmsBean parmsMap) throws LdapException {
            InitialDirContext dirContext = null;
            // 11 is only the initial capacity of the environment table.
            Hashtable environment = new Hashtable(11);
            environment.put(Context.INITIAL_CONTEXT_FACTORY, parmsMap.getContextFactory());
            environment.put(Context.PROVIDER_URL, parmsMap.getProviderUrl());
            // With a null password no principal or credentials are sent and the authentication
            // type is none.
            if (password != null) {
                  environment.put(Context.SECURITY_AUTHENTICATION, "simple");
                  environment.put(Context.SECURITY_PRINCIPAL, "uid=" + userId + "," + parmsMap.getPeopleBranch() + "," + parmsMap.getBase());
                  environment.put(Context.SECURITY_CREDENTIALS, password);
            } else {
                  environment.put(Context.SECURITY_AUTHENTICATION, "none");
            }
            try {
                  dirContext = new InitialDirContext(environment);
            } catch (AuthenticationException ae) {
                  FrameworkLogger.userLog.warn("user " + userId + " password was invalid in LDAP - " + ae.getMessage());
                  throw new LdapException(ae);
            } catch (NamingException ne) {
                  FrameworkLogger.userLog.error("user " + userId + " was not able to be authenticated - " + ne.getMessage(), ne);
                  throw new LdapException(ne);
            } catch (Exception ex) {
                  FrameworkLogger.userLog.error("user " + userId + " was not able to be authenticated - " + ex.getMessage(), ex);
                  throw new LdapException(ex);
            }
            return dirContext;
      }
      
      /**
       * Opens a context with the configured factory and provider URL but no principal or
       * credentials; AuthenticationService.init and getLocationAttributes use it when no user is
       * given.
       */
      public static DirContext connect(LdapParmsBean parmsMap) throws LdapException {
            InitialDirContext dirContext = null;
            Hashtable environment = new Hashtable(11);
            environment.put(Context.INITIAL_CONTEXT_FACTORY, parmsMap.getContextFactory());
            environment.put(Context.PROVIDER_URL, parmsMap.getProviderUrl());
            environment.put(Context.SECURITY_AUTHENTICATION, "simple");
            try {
                  dirContext = new InitialDirContext(environment);
            } catch (AuthenticationException ae) {
                  FrameworkLogger.userLog.warn(ae.getMessage());
                  throw new LdapException(ae);
            } catch (NamingException ne) {
                  FrameworkLogger.userLog.error(ne.getMessage());
                  throw new LdapException(ne);
            } catch (Exception ex) {
                  FrameworkLogger.userLog.error(ex.getMessage());
                  throw new LdapException(ex);
            }
            return dirContext;
      }

      /**
       * A null context is ignored, so callers can pass one whose connect failed; a close failure
       * is rethrown as LdapException.
       */
      private static void disconnect(DirContext connection) throws LdapException {
            try {
                  if (connection != null) {
                        connection.close();
                        connection = null;
                  }
            } catch (Exception e) {
                  throw new LdapException(e.getMessage(), e);
            }
      }
      
      // Escapes the characters that have a special meaning in an LDAP search filter value
      private static String escapeFilterValue(String value) {
            // A null value passes through as null, and the caller's concatenation then puts the
            // text null into the filter.
            if (value == null) return null;
            StringBuilder escaped = new StringBuilder();
            for (char c : value.toCharArray()) {
                  switch (c) {
                        // Each special character is replaced by a backslash and its two hex
                        // digits, so a*b becomes a\2ab; each input character is examined once, so
                        // the inserted backslashes are never escaped again.
                        case '\\': escaped.append("\\5c"); break;
                        case '*': escaped.append("\\2a"); break;
                        case '(': escaped.append("\\28"); break;
                        case ')': escaped.append("\\29"); break;
                        case '\0': escaped.append("\\00"); break;
                        default: escaped.append(c);
                  }
            }
            return escaped.toString();
      }
      
      /**
       * Runs a subtree search with the given filter, asking only for the attributes in attr, and
       * maps each returned attribute ID to an ArrayList of its values cast to String. When several
       * entries match, an attribute found in a later entry replaces the list stored for an earlier
       * one.
       */
      private static HashMap search(DirContext connection, String base, String filter, String[] attr) throws LdapException  {
            HashMap resultsets = new HashMap();
            String attributeId;
            NamingEnumeration attributeEnumeration = null;
            NamingEnumeration results;
            ArrayList responseObjectVector = new ArrayList();
      
            SearchControls myControls = new SearchControls();
      
            myControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            myControls.setReturningAttributes(attr);
      
            FrameworkLogger.actionLog.debug("searchBase=" + base +
                        " searchFilter=" + filter +
                        " searchAttr[]=" + attr);
            FrameworkLogger.actionLog.debug("Connection is " + ((connection==null)?"null":"not null"));
            try {
                  results = connection.search(base, filter, myControls);
                  // The outer loop walks the matched entries, and the inner loops walk each
                  // entry's attributes and then their values.
                  while (results != null && results.hasMore()) {
                        NamingEnumeration ae = ((SearchResult) results.next()).getAttributes().getAll();
                        while (ae != null && ae.hasMoreElements()) {
                                           
                              Attribute attribute = (Attribute)ae.nextElement();
                              attributeEnumeration=attribute.getAll();
                              attributeId = attribute.getID();
                              while(attributeEnumeration!=null &&
                              attributeEnumeration.hasMoreElements()) {
                                    responseObjectVector.add
                                    ((String)attributeEnumeration.nextElement());
                              }
                              resultsets.put(attributeId, responseObjectVector);
                              // A fresh list for each attribute keeps the map values separate;
                              // reusing one list would merge all values into a single shared list.
                              responseObjectVector = new ArrayList();
                        }
                  }
            } catch (NamingException ne) {
                  FrameworkLogger.userLog.error("Unable to perform LDAP search: " + ne.getMessage(), ne);
                  throw new LdapException(ne);
            }
            return resultsets;
      }
      
      /**
       * Returns true only if a bind as the user with this password succeeds, closing the context
       * again straight away; every bind failure yields false rather than an exception.
       */
      public static boolean authenticate(String userId, String password, LdapParmsBean parmsMap) throws LdapException {
            DirContext connection = null;
            
            // an absent or empty password would result in an anonymous bind
            if (password == null || password.length() == 0) {
                  return false;
            }
            try {
                  connection = connect(userId, password, parmsMap);
            } catch (LdapException e) {
                  disconnect(connection);
                  return false;
            } catch (Exception e) {
                  FrameworkLogger.actionLog.error(e.getMessage(), e);
                  return false;
            }
            disconnect(connection);
            return true;
      }
      
      /**
       * Binds as the user, then hands the open context to the four-argument overload, which
       * searches and closes it.
       */
      public static HashMap getBaseAttributes(String userId, String password, LdapParmsBean parmsMap) throws LdapException {
            DirContext connection = null;
            try {
                  connection = connect(userId, password, parmsMap);
                  
            } catch (LdapException e2) {
                  disconnect(connection);
                  return null;
            }                    
            return getBaseAttributes(userId, password, parmsMap, connection);
                  
      } 
      
      /**
       * Uses the given context, or binds as the user when it is null, then returns the user's
       * entry attributes through basicSearch. The context is closed in finally even when the
       * caller supplied it, so it cannot be used again afterwards.
       */
      public static HashMap getBaseAttributes(String userId, String password, LdapParmsBean parmsMap, DirContext connection) throws LdapException {
            if(connection == null) {
                  try {
                        connection = connect(userId, password, parmsMap);
                        
                  } catch (LdapException e2) {
                        disconnect(connection);
                        return null;
                  }        
            }            
            try {
                  return basicSearch(connection, parmsMap.getPeopleBranch() + "," + parmsMap.getBase(), "uid", userId);
            } finally {
                  disconnect(connection);
            }
                  
      } 

      /**
       * Looks up shcLocSubType for the entry whose SHCLocNumber equals locationId under the
       * location branch, binding without user credentials when no context is given. Returns null
       * when that bind fails; the context, supplied or not, is closed afterwards.
       */
      public static HashMap getLocationAttributes(String locationId, LdapParmsBean parmsMap, DirContext connection) throws LdapException {
            if(connection == null) {
                  try {
                        connection = connect(parmsMap);
                        
                  } catch (LdapException e2) {
                        disconnect(connection);
                        return null;
                  }        
            }            
            try {
                  return search(connection, parmsMap.getLocationBranch() + "," + parmsMap.getBase(), 
                              "SHCLocNumber=" + escapeFilterValue(locationId), new String[] {"shcLocSubType"});
            } finally {
                  disconnect(connection);
            }
                  
      }
      
      /**
       * Matches entries whose attributeName equals attributeValue, using an attribute-set search
       * that returns all attributes of each match, and maps each attribute ID to its first value
       * only. A later match overwrites an earlier one that has the same attribute ID.
       */
      private static HashMap basicSearch(DirContext connection, String base, String attributeName, String attributeValue) throws LdapException  {
            HashMap attrsMap = new HashMap();
            String attributeId;
            NamingEnumeration results;
            // The true argument makes attribute IDs case-insensitive in the matching set.
            Attributes attrs = new BasicAttributes(true);
            Attribute matchAttrs = new BasicAttribute(attributeName, attributeValue);
            attrs.put(matchAttrs);
      
            FrameworkLogger.actionLog.debug("searchBase=" + base +
                        " searchNode=" + attributeName +
                        " searchValue=" + attributeValue);
            FrameworkLogger.actionLog.debug("Connection is " + ((connection==null)?"null":"not null"));
            try {
                  results = connection.search(base, attrs);
                  while (results != null && results.hasMoreElements()) {
                        NamingEnumeration ae = ((SearchResult) results.next()).getAttributes().getAll();
                        while (ae != null && ae.hasMore()) {
                              Attribute attribute = (Attribute)ae.next();
                              attributeId = attribute.getID();
                              attrsMap.put(attributeId, attribute.get());
                        }
                  }
            } catch (NamingException ne) {
                  FrameworkLogger.userLog.error("Unable to perform LDAP search: " + ne.getMessage(), ne);
                  throw new LdapException(ne);
            } catch (Exception e) {
                  FrameworkLogger.userLog.error("Unable to perform LDAP search: " + e.getMessage(), e);
                  throw new LdapException(e);
            }
            return attrsMap;
      }
}
