/*
 * Client-side proxy for a ServerConnection: each call is forwarded through the RemoteRef held by
 * RemoteStub, naming the interface method that was found by reflection once, when the class
 * loaded. Runtime and remote exceptions pass through unchanged, and any other checked exception is
 * wrapped in UnexpectedException, so callers such as ConnectorConnection only have to handle
 * RemoteException.
 */
package network365.agora.connector.appsdk.rmi;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

/**
 * Stub class.
 * 
 */
public final class ServerConnectionImpl_Stub
    extends RemoteStub
    implements ServerConnection, Remote {

    private static final long serialVersionUID = 2L;

    private static java.lang.reflect.Method methodClose;
    private static java.lang.reflect.Method methodOpenSession;

    static
    {
        try
        {
            // The lookups must match the interface signatures exactly; if one is missing, class
            // initialization fails with NoSuchMethodError instead of failing on each call.
            methodClose = ServerConnection.class.getMethod("close", new Class[] {});
            methodOpenSession = ServerConnection.class.getMethod("openSession", new Class[] {Integer.TYPE, String.class});
        }
        catch (NoSuchMethodException e)
        {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public ServerConnectionImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    // implementation of close()
    public void close()
        throws java.rmi.RemoteException
    {
        try {
            ref.invoke(this, methodClose, null, -4742752445160157748L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of openSession(int, String)
    public ServerSession openSession(int sessionMode, String sessionQName)
        throws java.rmi.RemoteException
    {
        try {
            // The int is boxed because invoke takes an Object array, and the result is cast back
            // to ServerSession for ConnectorConnection.getServerSession.
            return (ServerSession) ref.invoke(this, methodOpenSession, new Object[] {new Integer(sessionMode), sessionQName}, -8554800748984447543L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
