/*
 * Wraps a binder for the hidden IAccountAuthenticator interface. The constructor loads the Stub
 * class and calls its static asInterface on the binder to get a typed proxy. Each method then
 * calls the interface method of the same name on that proxy by reflection through ReflectInvoker,
 * using stubClass as the class where methods are looked up. When the proxy is null the methods do
 * nothing or return null. Errors come back as RuntimeException; for an InvocationTargetException
 * the wrapped cause is the exception the target itself threw.
 */
package app.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;

public final class AccountAuthenticatorProxy implements IInterface {
   /**
    * Stub class that supplied asInterface; also the class on which every forwarded method is
    * looked up.
    */
   public final Class stubClass;
   /**
    * Result of asInterface; every method checks it for null before use.
    */
   public final IInterface proxy;

   public AccountAuthenticatorProxy(IBinder target) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
      this.stubClass = ClassLoaderUtil.forName("android.accounts.IAccountAuthenticator$Stub");
      this.proxy = (IInterface)ReflectInvoker.callStatic(this.stubClass, "asInterface", new Object[]{target});
   }

   /**
    * Forwards to addAccount, with no auth token type. Errors, including those thrown by the remote method, are rethrown
    * unchecked with the original as cause rather than as RemoteException.
    */
   public final void addAccountRemote(IBinder response, String accountType, String[] requiredFeatures, Bundle options) throws RemoteException {
      IInterface proxy = this.proxy;
      if(proxy != null) {
         try {
            // The null fills the auth token type argument, which sits between the account type and
            // the required features.
            ReflectInvoker.invoke(this.stubClass, proxy, "addAccount", new Object[]{response, accountType, null, requiredFeatures, options});
            return;
         } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            throw new RuntimeException(targetException);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }
   }

   /**
    * Passes response, account and features in that order; a null proxy makes this a no-op, and
    * errors are wrapped as in addAccountRemote.
    */
   public final void hasFeaturesRemote(IBinder response, Account account, String[] features) throws RemoteException {
      IInterface proxy = this.proxy;
      if(proxy != null) {
         try {
            ReflectInvoker.invoke(this.stubClass, proxy, "hasFeatures", new Object[]{response, account, features});
            return;
         } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            throw new RuntimeException(targetException);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }
   }
   /**
    * Returns the proxy's own binder, or null when there is no proxy.
    */
   @Override
   public final IBinder asBinder() {
      IInterface proxy = this.proxy;
      if(proxy != null) {
         try {
            return (IBinder)ReflectInvoker.invoke(this.stubClass, proxy, "asBinder", new Object[0]);
         } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            throw new RuntimeException(targetException);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      } else {
         return null;
      }
   }
}
