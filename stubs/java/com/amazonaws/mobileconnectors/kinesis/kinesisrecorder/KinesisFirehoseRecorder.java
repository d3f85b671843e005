// Stand-in for the AWS SDK's KinesisFirehoseRecorder; see README.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * Queues each record as a file "<n>.rec" in its directory (n is 8 digits, one above the highest
 * queued), holding the stream name, a newline and the data. submitAllRecords appends each queued
 * record's data and a newline, in order, to "<streamName>.stream" in the same directory, the
 * stand-in stream, and deletes the record. The region and identity pool are not used.
 */
public class KinesisFirehoseRecorder {
    private final File directory;

    public KinesisFirehoseRecorder(File directory, String region, String identityPool) {
        this.directory = directory;
    }

    public synchronized void saveRecord(String data, String streamName) {
        directory.mkdirs();
        File[] records = queued();
        int next = records.length == 0 ? 0 : Integer.parseInt(records[records.length - 1].getName().substring(0, 8)) + 1;
        write(new File(directory, String.format(Locale.ROOT, "%08d.rec", next)), streamName + "\n" + data, false);
    }

    public synchronized void submitAllRecords() {
        for (File record : queued()) {
            String text;
            try {
                text = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new AmazonClientException("Cannot read " + record, e);
            }
            int end = text.indexOf('\n');
            write(new File(directory, text.substring(0, end) + ".stream"), text.substring(end + 1) + "\n", true);
            record.delete();
        }
    }

    private File[] queued() {
        File[] records = directory.listFiles((dir, name) -> name.endsWith(".rec"));
        Arrays.sort(records);
        return records;
    }

    private static void write(File file, String text, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AmazonClientException("Cannot write " + file, e);
        }
    }
}
