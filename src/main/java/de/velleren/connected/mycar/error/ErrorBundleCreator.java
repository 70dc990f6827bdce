/*
 * Builds a BundledError for one error UUID. It looks the error up, then combines four streams: the
 * errors from firstOfError and lastOfError, the error's DTC model and any Identifix entries. The
 * result is one bundle per looked-up error.
 */
package de.velleren.connected.mycar.error;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.model.carhealth.BundledError;
import de.velleren.common.library.model.carhealth.Dtc;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carhealth.Identifix;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func4;

public class ErrorBundleCreator
{
   final ErrorProvider errorProvider;
   final IdentifixFunc identifixFunc;

   public ErrorBundleCreator(ErrorProvider errorProvider, IdentifixFunc identifixFunc)
   {
      this.errorProvider = errorProvider;
      this.identifixFunc = identifixFunc;
   }

   public Observable<BundledError> getErrorBundle(final String uuid)
   {
      return errorProvider.getErrorByUUID(uuid)
              .flatMap(new Func1<Error, Observable<BundledError>>()
              {
                 @Override
                 public Observable<BundledError> call(final Error e)
                 {
                    // zip emits only as many results as its shortest source, so one empty source
                    // would produce no bundle at all. defaultIfEmpty turns an empty Identifix
                    // stream into a single null so the bundle is still built. A DTC model already
                    // on the error is reused through just instead of being fetched.
                    return Observable.zip(errorProvider.firstOfError(e), errorProvider.lastOfError(e),
                            e.getDtcModel() == null ? errorProvider.getDtcDescription(e.getDtc()) : Observable.just(e.getDtcModel()),
                            identifixFunc.getIdentifix(e.getDtc()).defaultIfEmpty((Identifix[])null),
                            new Func4<Error, Error, Dtc, Identifix[], BundledError>()
                            {
                               @Override
                               public BundledError call(Error error, Error error2, Dtc dtc, Identifix[] identifixes)
                               {
                                  // The DTC is written back onto the looked-up error, so a
                                  // description fetched from getDtcDescription stays set on that
                                  // Error object.
                                  e.setDtcModel(dtc);
                                  return new BundledError(e, error, error2, identifixes);
                               }
                            });
                 }
              });
   }

}
