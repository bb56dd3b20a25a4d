package network365.agora.connector.appsdk.rmi;

import java.rmi.RemoteException;

import network365.agora.api.ConnectionException;

/**
 * Maps RMI failures to ConnectionExceptions.
 * 
 */
class RmiException {

    /**
     * Rethrows a RemoteException as a ConnectionException. If the remote
     * exception wraps another RemoteException that carries a
     * ConnectionException from the server, that ConnectionException is thrown
     * as is.
     *
     * @param remoteException
     * @throws ConnectionException
     */
    static final void rethrowAsConnectionException (
        RemoteException remoteException )
        throws ConnectionException {

        // detail may be null, in which case the outer exception is wrapped as it is.
        Throwable remoteExceptionDetail = remoteException.detail;

        // If the remoteExceptionDetail is a RemoteException then there is
        // ambiguity in which was the proximal cause and we should unwrap the RMI
        // Server nesting.
        if( ( remoteExceptionDetail != null )
            && ( remoteExceptionDetail instanceof RemoteException ) ) {

            // Only one level is unwrapped. A ConnectionException raised by the server arrives as
            // the detail of the nested RemoteException and is thrown unchanged.
            remoteException = (RemoteException)remoteExceptionDetail;

            remoteExceptionDetail = remoteException.detail;

            if( remoteExceptionDetail instanceof ConnectionException ) {
                throw (ConnectionException)remoteExceptionDetail;
            }

            throw new ConnectionException( "Remote exception", remoteException );
        }

        // Every path throws, so callers need their own unreachable throw or return after calling
        // this.
        throw new ConnectionException( "Remote exception", remoteException );
    }
}
