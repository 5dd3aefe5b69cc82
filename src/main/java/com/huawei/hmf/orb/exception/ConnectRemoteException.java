/*
 * Carries a Status naming why a remote repository was unreachable. ErrorType repeats the three
 * constants, so code written against the older name uses the very same enum values. The
 * one-argument constructor uses the status name as the message.
 */
package com.huawei.hmf.orb.exception;

/** A remote repository could not be reached; status tells why. */
public class ConnectRemoteException extends Exception {
    public enum Status {
        UnableBindService,
        NotFoundService,
        NotFoundRepository
    }

    /** The older name of Status. */
    public static final class ErrorType {
        /**
         * These are the Status constants themselves, so ErrorType.UnableBindService ==
         * Status.UnableBindService is true and comparisons work with either name.
         */
        public static final Status UnableBindService = Status.UnableBindService;

        public static final Status NotFoundService = Status.NotFoundService;

        public static final Status NotFoundRepository = Status.NotFoundRepository;

        private ErrorType() {
        }
    }

    private final Status status;

    public ConnectRemoteException(Status status) {
        // For example, new ConnectRemoteException(Status.NotFoundService) has the message
        // NotFoundService.
        this(status, status.name());
    }

    public ConnectRemoteException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
