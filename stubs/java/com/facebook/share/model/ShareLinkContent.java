// Stand-in for the Facebook SDK's ShareLinkContent; see README.
package com.facebook.share.model;

/** Link content; only its class is asked about (ShareDialog.canShow). */
public class ShareLinkContent {
}
