// Stand-in for Huawei ScanKit (com.huawei.hms.hmsscankit): a code could not be built.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
