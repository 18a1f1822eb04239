/*
 * Empty class: declares no fields or methods, so it carries no data.
 */
package com.lanvedor.retailservices.framework.communication.esb.routing;

public class EsbRoutingResponseHeader
{
}
