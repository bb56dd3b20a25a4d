/*
 * Client-side proxy for a ServerSession, used by ConnectorSession for send, receive, commit,
 * rollback and close. The static block resolves the five Method objects once, and each call passes
 * its Method and a fixed hash constant to RemoteRef.invoke, then casts the result to the
 * interface's return type. Every method handles exceptions the same way: RuntimeException and
 * RemoteException are rethrown unchanged, and other checked exceptions become UnexpectedException,
 * so each method stays within its declared throws clause.
 */
package network365.agora.connector.appsdk.rmi;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

/**
 * Stub class.
 * 
 */
public final class ServerSessionImpl_Stub
    extends RemoteStub
    implements ServerSession, Remote {

    private static final long serialVersionUID = 2L;

    private static java.lang.reflect.Method methodClose;
    private static java.lang.reflect.Method methodCommit;
    private static java.lang.reflect.Method methodReceive;
    private static java.lang.reflect.Method methodRollback;
    private static java.lang.reflect.Method methodSend;

    static
    {
        try
        {
            methodClose = ServerSession.class.getMethod("close", new Class[] {});
            methodCommit = ServerSession.class.getMethod("commit", new Class[] {});
            methodReceive = ServerSession.class.getMethod("receive", new Class[] {});
            methodRollback = ServerSession.class.getMethod("rollback", new Class[] {});
            // send is looked up with a byte[] parameter. If a name or parameter in ServerSession
            // changes without these lookups changing too, class initialization throws
            // NoSuchMethodError.
            methodSend = ServerSession.class.getMethod("send", new Class[] {byte[].class});
        }
        catch (NoSuchMethodException e)
        {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public ServerSessionImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    // implementation of close()
    public void close()
        throws java.rmi.RemoteException
    {
        try {
            // Methods with no arguments pass null, not an empty array, as the argument list.
            ref.invoke(this, methodClose, null, -4742752445160157748L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            // The catch order matters: RuntimeException and RemoteException must be caught before
            // Exception, or they would be wrapped as well.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of commit()
    public void commit()
        throws java.rmi.RemoteException
    {
        try {
            ref.invoke(this, methodCommit, null, 8461082169793485964L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of receive()
    public byte[] receive()
        throws java.rmi.RemoteException
    {
        try {
            // The cast expects a byte array or null from the server; ConnectorSession.receive
            // treats null as no message and aborts.
            return (byte[]) ref.invoke(this, methodReceive, null, 5760714496221825223L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of rollback()
    public void rollback()
        throws java.rmi.RemoteException
    {
        try {
            ref.invoke(this, methodRollback, null, -2202008398766919932L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of send(byte[])
    public byte[] send(byte[] messageBytes)
        throws java.rmi.RemoteException
    {
        try {
            // The message bytes go as the only element of the argument array. The returned bytes
            // hold the encoded unroutable recipients, which ConnectorSession decodes.
            return (byte[]) ref.invoke(this, methodSend, new Object[] {messageBytes}, 2259383176555179426L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
