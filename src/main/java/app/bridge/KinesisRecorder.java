/*
 * Empty subclass of KinesisEventSubmitter; it adds no members of its own.
 */
package app.bridge;

import app.ads.KinesisEventSubmitter;

public class KinesisRecorder extends KinesisEventSubmitter {
}
