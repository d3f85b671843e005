// Stand-in for the AWS SDK's AmazonClientException; see README.
package com.amazonaws;

/** A client-side failure, such as a record that could not be written. */
public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
