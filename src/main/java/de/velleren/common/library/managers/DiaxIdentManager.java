/*
 * Keeps a vehicle's set of local database files in line with a remote configuration service. The
 * service is asked which content entries apply to the vehicle, and that content set is stored per
 * VIN through ConnectedVehicleProvider. Matching files are then downloaded into, or reused from,
 * the database folder. The file names are joined into a colon-separated filter that is written
 * through DiaxRbkeyManager and onto the connected vehicle, and the dongle link is restarted when
 * that manager asks for it. setupDiaxDatabaseConfigs is the V2 flow, keyed by the device type
 * parsed from the firmware; setupDiaxDatabaseConfigV1 is keyed by vehicle classification. Both
 * return cold RxJava 1 Observables, so no request, write or deletion happens until subscription.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.diax.database.android.DatabaseTools;
import com.google.gson.Gson;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.carconfigstate.DiaxRbkeyManager;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.DiaxV1WebService;
import de.velleren.common.library.managers.services.webservice.DiaxV2WebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.diax.ConfigStatusRequest;
import de.velleren.common.library.model.diax.ContentEntry;
import de.velleren.common.library.model.diax.ContentRequest;
import de.velleren.common.library.model.diax.ContentSet;
import de.velleren.common.library.model.diax.ContentSetStatus;
import de.velleren.common.library.model.diax.DiaxContent;
import de.velleren.common.library.model.diax.VehicleRequest;
import de.velleren.common.library.model.prefs.LongPreference;
import de.velleren.common.library.tools.DiaxFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

/**
 * Apart from the lazily created V1 service, fields are set once in the constructor and then only
 * read by the Observable chains built in the methods below.
 */
public class DiaxIdentManager extends BaseManager {

  /**
   * Sent as the software version with each V2 request in setupDiaxDatabaseConfigs, and stored as
   * the version of the content set the V1 flow builds.
   */
  static final String DIAX_SOFTWARE_VERSION = "1.2.43";

  /**
   * Prefix of a per-vehicle preference key: the VIN is appended, so each vehicle gets its own
   * last-update timestamp.
   */
  public static final String UPDATED_CONTENT_SHARED_PREF_KEY = "UPDATED_CONTENT_SHARED_PREF_KEY";
  /**
   * Stateless, so one shared instance is reused to drop content sets that have no entries before
   * their status is checked.
   */
  static final EmptyEntriesFilter EMPTY_ENTRIES_FILTER = new EmptyEntriesFilter();

  final DiaxV2WebService diaxWebService;
  /**
   * Not final: it is created on the first call to setupDiaxDatabaseConfigV1 and reused by later
   * calls.
   */
  DiaxV1WebService diaxV1WebService;

  final Context context;
  final ConnectedVehicleProvider connectedVehicleProvider;
  /**
   * Single folder where database files are unzipped, saved, looked up and pruned; all file paths
   * in the flows are built relative to it.
   */
  final File specificPath;

  public DiaxIdentManager(final WebService webService, final DatabaseService databaseService,
      Gson gson) {
    super(webService, databaseService, gson);
    this.diaxWebService = new DiaxV2WebService(webService);
    this.context = webService.getContext();

    this.connectedVehicleProvider = ConnectedVehicleProvider.getInstance();
    this.specificPath = new File(DatabaseTools.getDatabaseFolder(context).getAbsolutePath());
  }

  /**
   * Stores the current time in milliseconds under the prefix plus VIN in the app's private user
   * preferences file; called after a stored content set changes or an UPDATE entry yields a file.
   */
  static void saveContentUpdateDate(Context context, GarageVehicle garageVehicle) {
    final SharedPreferences sharedPreferences =
        context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    LongPreference lastUpdate = new LongPreference(sharedPreferences, UPDATED_CONTENT_SHARED_PREF_KEY + garageVehicle.getVin());
    lastUpdate.set(System.currentTimeMillis());
  }

  /**
   * Joins the collected files into a filter, stores it as the current rbkey and as the vehicle's
   * dongle id, and may restart the dongle link. With an empty list the vehicle's FAS_IDENT key is
   * used, not the "OBDII" fallback of buildFilterName. The same list is emitted afterwards, so the
   * caller's chain continues with the files.
   */
  public static Observable<List<File>> applyDiaxPathFilter(List<File> allValidDatabases, Context context, GarageVehicle garageVehicle) {
    Timber.d("Assembled all valid databases: " + allValidDatabases);
    String rbkeyFilter;
    if (allValidDatabases.size() == 0) {
      // no valid databases: use the vehicle's FAS ident key as filter
      rbkeyFilter = garageVehicle.getKey(KeyType.FAS_IDENT);
    } else {
      rbkeyFilter = DiaxIdentManager.buildFilterName(allValidDatabases);
    }

    DiaxRbkeyManager.setRbkey(context, rbkeyFilter);
    garageVehicle.getConnectedVehicle().setDongleId(rbkeyFilter);

    // Queried only after the new filter has been stored; whether a restart is needed is decided
    // inside DiaxRbkeyManager.
    final boolean wasRestartNeeded = DiaxRbkeyManager.isRestartNeeded(context);

    Timber.d("Setting up following rb key filter " + DiaxRbkeyManager.getCurrentDatabase(context) + "\n\n files " + allValidDatabases + " where wasRestartNeeded = " + wasRestartNeeded);

    Observable<List<File>> subscribe;
    // Before the restart, the vehicle connection for this VIN is switched off. Both branches emit
    // the unchanged list.
    if (wasRestartNeeded) {
      Timber.i("Disconnecting diax connection and forcing restart for diax filter update! \n Killing observable chain!");
      DongleLiveDataProvider.getInstance().setupVehicleConnection(false, garageVehicle.getVin());
      DongleMgr.getInstance().restartDiax();
      subscribe = Observable.<List<File>>just(allValidDatabases);
    } else {
      subscribe = Observable.<List<File>>just(allValidDatabases);
    }
    return subscribe;
  }

  /**
   * Joins the file names (extension included) with ':'. For example, [A.sqlite, B.sqlite] gives
   * "A.sqlite:B.sqlite", and an empty list gives "OBDII".
   */
  public static String buildFilterName(List<File> allValidDatabases) {
    String rbkeyFilter;
    if (allValidDatabases.size() == 0) {
      rbkeyFilter = "OBDII";
    } else {
      StringBuilder rbFilterStringBuilder = new StringBuilder();
      for (int i = 0; i < allValidDatabases.size(); i++) {
        rbFilterStringBuilder.append(allValidDatabases.get(i).getName()).append(":");
      }
      // The list is non-empty here, so there is always a trailing ':' after the last name to cut
      // off.
      rbkeyFilter = rbFilterStringBuilder.substring(0, rbFilterStringBuilder.length() - 1);
    }
    return rbkeyFilter;
  }

  /**
   * Deletes the long preference stored under "LAST_UPDATE_KEY" plus the VIN in the same user
   * preferences file.
   */
  public static void clearContentPreferenceEntry(Context context, String vin) {
    final SharedPreferences sharedPreferences =
        context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    new LongPreference(sharedPreferences, "LAST_UPDATE_KEY" + vin, 0L).delete();
  }

  /**
   * Maps each entry of the stored content set for a VIN to its local file through hasDiaxContentDb
   * and collects the results into one list. A null set, or one with a null or empty entry array,
   * adds nothing.
   */
  public Observable<List<File>> getLocalEntries(final String vin) {
    return this.connectedVehicleProvider.getDiaxContentSet(vin)
        .filter(new Func1<ContentSet, Boolean>() {
          @Override
          public Boolean call(final ContentSet contentSet) {
            return contentSet != null
                && contentSet.getEntry() != null
                && contentSet.getEntry().length > 0;
          }
        })
        .flatMap(new Func1<ContentSet, Observable<File>>() {
          @Override
          public Observable<File> call(ContentSet contentSet) {
            return Observable
                .from(contentSet.getEntry())
                .flatMap(new Func1<ContentEntry, Observable<File>>() {
                  @Override
                  public Observable<File> call(ContentEntry contentEntry) {
                    // flatMap merges the lookups, so the list follows the order in which lookups
                    // emit, not necessarily the entry order.
                    return connectedVehicleProvider.hasDiaxContentDb(contentEntry.databaseFileName(), specificPath);
                  }
                });
          }
        })
        .toList();
  }

  public Observable<ContentSet> getDiaxDatabaseEntries(final String vin) {
    return this.connectedVehicleProvider.getDiaxContentSet(vin);
  }

  /**
   * Returns the stored content sets of all vehicles; the V2 cleanup uses these to decide which
   * files are still referenced.
   */
  public Observable<ContentSet> getAllDiaxDatabaseEntries() {
    return this.connectedVehicleProvider.getAllDiaxContentSet();
  }

  /**
   * If a stored set exists and every entry's ECU name appears in some file name in the folder,
   * nothing is fetched. Otherwise the classification is posted, each returned id is downloaded as
   * base64 content and saved as id.sqlite, and the filter is set. After the vehicle reports a
   * connection, a content set built from the file names is stored.
   */
  public Observable<List<File>> setupDiaxDatabaseConfigV1(final GarageVehicle garageVehicle) {
    if (diaxV1WebService == null) {
      diaxV1WebService = new DiaxV1WebService(this.getWebService());
    }

    // Built up front, but subscribed only in the branches below that need a download, because
    // Observables do nothing until subscribed.
    final Observable<List<File>> diaxV1Observable =
        Observable.combineLatest(diaxV1WebService.postConfiguration(garageVehicle.getVehicleClassification())
            .flatMap(new Func1<String[], Observable<File>>() {
              @Override
              public Observable<File> call(final String[] configStrings) {
                return Observable.from(configStrings)
                    .flatMap(new Func1<String, Observable<File>>() {
                      @Override
                      public Observable<File> call(final String diaxId) {
                        return diaxV1WebService.getDiaxContent(diaxId)
                            .map(new Func1<DiaxContent, File>() {
                              @Override
                              public File call(DiaxContent diaxContentBase64) {
                                try {
                                  // The ".sqlite" suffix added here is stripped again later to
                                  // recover the id as the stored entry's ECU.
                                  return DiaxFileHandler.saveFromBase(diaxContentBase64.getData(), specificPath.getPath(), diaxId + ".sqlite");
                                } catch (IOException e) {
                                  // The IOException becomes a stream error, which the
                                  // onErrorResumeNext below turns into early completion.
                                  throw new RuntimeException(e);
                                }
                              }
                            });
                      }
                    });
              }
            })
            .doOnError(new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                Timber.i(throwable, "Getting diax config v1 failed!");
              }
            })
            .onErrorResumeNext(Observable.empty())
            .toList()
            .doOnNext(new Action1<List<File>>() {
              @Override
              public void call(List<File> allValidDatabases) {
                Timber.d("Assembled all valid databases: " + allValidDatabases);
                // With no files, only the rbkey is set to "OBDII"; the dongle id and the restart
                // check are left untouched in this flow.
                if (allValidDatabases.size() == 0) {
                  // no valid databases: fall back to the OBDII filter
                  DiaxRbkeyManager.setRbkey(context, "OBDII");
                } else {
                  String rbkeyFilter = "";
                  for (int i = 0; i < allValidDatabases.size(); i++) {
                    rbkeyFilter += allValidDatabases.get(i).getName() + ":";
                  }
                  // Removes the trailing ':' added after the last name.
                  rbkeyFilter = rbkeyFilter.substring(0, rbkeyFilter.length() - 1);

                  DiaxRbkeyManager.setRbkey(context, rbkeyFilter);
                  garageVehicle.getConnectedVehicle().setDongleId(rbkeyFilter);

                  final boolean wasRestartNeeded = DiaxRbkeyManager.isRestartNeeded(context);
                  if (wasRestartNeeded) {
                    Timber.i("Disconnecting diax connection and forcing restart for diax filter update!");
                    DongleLiveDataProvider.getInstance().setupVehicleConnection(false, garageVehicle.getVin());
                    DongleMgr.getInstance().restartDiax();
                  }

                  Timber.d("Setting up following rb key filter " + DiaxRbkeyManager.getCurrentDatabase(context) + "\n\n files " + allValidDatabases + " where wasRestartNeeded = " + wasRestartNeeded);
                }
              }
            }),
            DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus()
                .filter(new Func1<VehicleConnectionEvent, Boolean>() {
                    @Override
                    public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
                        return vehicleConnectionEvent.isConnected();
                    }
                }).first(), new Func2<List<File>, VehicleConnectionEvent, List<File>>() {
                @Override
                public List<File> call(List<File> files, VehicleConnectionEvent deviceDisconnectedEvent) {
                    return files;
                }
            }
        )
        .flatMap(new Func1<List<File>, Observable<List<File>>>() {
          @Override
          public Observable<List<File>> call(final List<File> files) {
            // One entry per file, with the ECU set to the file name minus ".sqlite". For example,
            // "X.sqlite" gives ECU "X". replace removes every occurrence of the suffix, not only
            // the last one.
            final ContentEntry[] contentEntries = new ContentEntry[files.size()];
            for (int index = 0; index < contentEntries.length; index++) {
              contentEntries[index] = new ContentEntry();
              contentEntries[index].setEcu(files.get(index).getName().replace(".sqlite", ""));
            }
            // The stored set lets later calls find the files locally and skip the network.
            ContentSet contentSet = new ContentSet(contentEntries, DIAX_SOFTWARE_VERSION);

            return connectedVehicleProvider
                .saveDiaxContentSet(contentSet, garageVehicle.getVin())
                .map(new Func1<ContentSet, List<File>>() {
                  @Override
                  public List<File> call(ContentSet contentSet) {
                    // Emits the downloaded files, not the saved set.
                    return files;
                  }
                });
          }
        });

    return this.getDiaxDatabaseEntries(garageVehicle.getVin())
        .defaultIfEmpty((ContentSet) null)
        .flatMap(new Func1<ContentSet, Observable<List<File>>>() {
          @Override
          public Observable<List<File>> call(ContentSet contentSet) {
            if (contentSet == null || contentSet.getEntry().length == 0) {
              return diaxV1Observable;
            } else {
              // listFiles returns null when the folder is missing or cannot be read; in that case
              // the download path is taken.
              final File[] files = specificPath.listFiles();

              if (files == null) {
                return diaxV1Observable;
              }

              int foundEntries = 0;

              // Counts entries whose ECU is contained in at least one file name, using contains
              // and not equality; break counts each entry only once. For example, entries [A, B]
              // with files [A.sqlite] give 1, which is not 2, so the download runs.
              for (int index = 0; index < contentSet.getEntry().length; index++) {
                for (int dbId = 0; dbId < files.length; dbId++) {
                  if (files[dbId].getName().contains(contentSet.getEntry()[index].getEcu())) {
                    foundEntries++;
                    break;
                  }
                }
              }

              if (foundEntries == contentSet.getEntry().length) {
                // Completes without emitting, so the subscriber gets no list at all when
                // everything is already present.
                return Observable.empty();
              } else {
                return diaxV1Observable;
              }
            }
          }
        });
  }

  /**
   * Reads the firmware version, posts the vehicle request for the parsed device type, and
   * reconciles the remote set with the stored one. Files are fetched or checked per entry, the
   * filter is applied, and unreferenced files are pruned from the folder. It emits a null list
   * when the version does not parse into two parts.
   */
  public Observable<List<File>> setupDiaxDatabaseConfigs(final GarageVehicle garageVehicle) {
    final VehicleRequest vehicleRequest = VehicleRequest.Factory.create(garageVehicle);
    Timber.d("Retrieving database configuration for following Vehicle Request: " + vehicleRequest.toString());

    return DiaXVersionRemoteDiagnosis.getInstance().getFirmwareVersion()
        .defaultIfEmpty((String) null)
        .flatMap(new Func1<String, Observable<List<File>>>() {
          @Override
          public Observable<List<File>> call(final String diaxInformation) {
            Timber.d("Firmware version and id " + diaxInformation);
            final String[] versions = DiaXVersionRemoteDiagnosis.parseVersion(diaxInformation);
            if (versions != null && versions.length == 2) {
              // Only the first of the two parts, the device type, is used in this flow.
              final String deviceType = versions[0];

              // Remote errors become a null set so the local set decides alone. For each pair the
              // combiner returns an Observable of files, and concat subscribes to them one after
              // another, flattening them into a single file stream.
              return Observable.concat(Observable.combineLatest(diaxWebService.postConfiguration(DIAX_SOFTWARE_VERSION, deviceType, vehicleRequest)
                  .onErrorResumeNext(Observable.just((ContentSet) null)), getDiaxDatabaseEntries(garageVehicle.getVin())
                  .defaultIfEmpty((ContentSet) null), new Func2<ContentSet, ContentSet, Observable<File>>() {
                @Override
                public Observable<File> call(final ContentSet downloadedContent, final ContentSet localContent) {
                  // Both sets null gives no files. Only a remote set stores it and downloads every
                  // entry. Only a local set checks its status. Equal sets check status unless the
                  // set is empty. Differing sets store the remote one, stamp the update time, then
                  // check status.
                  if (downloadedContent == null && localContent == null) {
                    return Observable.empty();
                  } else if (localContent == null) {//update local database
                    return connectedVehicleProvider.saveDiaxContentSet(downloadedContent, garageVehicle.getVin())
                        .flatMap(new Func1<ContentSet, Observable<File>>() {
                          @Override
                          public Observable<File> call(final ContentSet fromDatabase) {
                            return downloadContent(fromDatabase, DIAX_SOFTWARE_VERSION, vehicleRequest, deviceType);
                          }
                        });
                  } else if (downloadedContent == null) {//check whats the status ob local content on the web
                    return Observable.just(localContent).flatMap(new Func1<ContentSet, Observable<File>>() {
                      @Override
                      public Observable<File> call(final ContentSet fromDatabase) {
                        // The local set is also passed as the fallback, so if the status call
                        // fails, its files that already exist on disk are used.
                        return checkContentStatus(fromDatabase, deviceType, DIAX_SOFTWARE_VERSION, vehicleRequest, garageVehicle, localContent);
                      }
                    });
                  } else {
                    if (downloadedContent.equals(localContent)) {//check whats the status ob local content on the web
                      return Observable.just(localContent)
                          .filter(EMPTY_ENTRIES_FILTER).flatMap(new Func1<ContentSet, Observable<File>>() {
                            @Override
                            public Observable<File> call(final ContentSet fromDatabase) {
                              return checkContentStatus(fromDatabase, deviceType, DIAX_SOFTWARE_VERSION, vehicleRequest, garageVehicle, localContent);
                            }
                          });
                    } else {//update local database and then check whats the status ob local content on the web
                      return connectedVehicleProvider.saveDiaxContentSet(downloadedContent, garageVehicle.getVin())
                          .doOnNext(new Action1<ContentSet>() {
                            @Override
                            public void call(ContentSet fromDatabase) {
                              Timber.d("Updated db with new content set with following entries " + fromDatabase);
                              saveContentUpdateDate(context, garageVehicle);
                            }
                          })
                          .filter(EMPTY_ENTRIES_FILTER).flatMap(new Func1<ContentSet, Observable<File>>() {
                            @Override
                            public Observable<File> call(final ContentSet fromDatabase) {
                              // The status request uses the newly stored remote set, while a
                              // failed call falls back to files of the previous local set.
                              return checkContentStatus(fromDatabase, deviceType, DIAX_SOFTWARE_VERSION, vehicleRequest, garageVehicle, localContent);
                            }
                          });
                    }
                  }
                }
              })).toList().flatMap(new Func1<List<File>, Observable<List<File>>>() {
                @Override
                public Observable<List<File>> call(final List<File> allValidDatabases) {
                  return DiaxIdentManager.applyDiaxPathFilter(allValidDatabases, context, garageVehicle);
                }
              })
                  .flatMap(new Func1<List<File>, Observable<List<File>>>() {
                    @Override
                    public Observable<List<File>> call(final List<File> allValidDatabases) {//remove local database files that no ContentSet refers to
                      // The expected paths are the folder plus databaseFileName for each entry of
                      // all vehicles' stored sets. A folder file is deleted when it is not among
                      // them and its name does not contain "obd2db". The contains check relies on
                      // File.equals, which compares path names, so both sides are built on the
                      // same folder.
                      return Observable.combineLatest(DiaxIdentManager.this.getAllDiaxDatabaseEntries().flatMap(new Func1<ContentSet, Observable<ContentEntry>>() {
                        @Override
                        public Observable<ContentEntry> call(final ContentSet fromDatabase) {
                          return Observable.from(fromDatabase.getEntry());
                        }
                      }).map(new Func1<ContentEntry, File>() {
                        @Override
                        public File call(final ContentEntry contentSet) {
                          return new File(specificPath, contentSet.databaseFileName());
                        }
                      }).toList(), Observable.<File[]>just(specificPath.listFiles()), new Func2<List<File>, File[], List<File>>() {
                        @Override
                        public List<File> call(final List<File> contentSetFiles, final File[] localFiles) {
                          if (localFiles == null) {
                            Timber.e("No allEntryPaths downloaded locally!" + contentSetFiles);
                          } else {
                            Timber.d("All entry paths in db:" + contentSetFiles);
                            for (int i = 0; i < localFiles.length; i++) {
                              if (!contentSetFiles.contains(localFiles[i]) && !localFiles[i].getName().contains("obd2db")) {
                                if (!localFiles[i].delete()) {
                                  Timber.e("Couldn't delete file " + localFiles[i]);
                                } else {
                                  Timber.d("Removed file " + localFiles[i]);
                                }
                              }
                            }
                          }

                          return contentSetFiles;
                        }
                      }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                          Timber.e("Cleanup phase failed!");
                        }
                      }).onErrorResumeNext(Observable.<List<File>>just(allValidDatabases)).map(new Func1<List<File>, List<File>>() {
                        @Override
                        public List<File> call(final List<File> files) {
                          return allValidDatabases;
                        }
                      });
                    }
                  });
            } else {
              Timber.e("Error parsing the version of the dongle.");
              // Emits a single null list instead of an error, so subscribers must handle null.
              return Observable.<List<File>>just((List<File>) null);
            }
          }
        });
  }

  /**
   * For each entry of the set, requests its zipped content and unzips it into the folder under the
   * entry's database file name. Each entry's failure is dropped on its own, so the output holds
   * only the entries that succeeded, in merge order.
   */
  final Observable<File> downloadContent(final ContentSet set, final String diaxVersion, final VehicleRequest vehicleRequest, final String deviceType) {
    return Observable.from(set.getEntry())
        .flatMap(new Func1<ContentEntry, Observable<File>>() {
          @Override
          public Observable<File> call(final ContentEntry content) {
            return diaxWebService.getDiaxContent(diaxVersion, new ContentRequest(content, vehicleRequest), deviceType)
                .map(new Func1<byte[], File>() {
                  @Override
                  public File call(final byte[] bytes) {
                    try {
                      return DiaxFileHandler.unzipFile(bytes, specificPath, content.databaseFileName());
                    } catch (IOException e) {
                      throw new RuntimeException(e);
                    }
                  }
                })
                .doOnError(new Action1<Throwable>() {
              @Override
              public void call(final Throwable throwable) {
                Timber.i(throwable, "Getting valid database failed! ");
              }
            }).onErrorResumeNext(Observable.empty());
          }
        });
  }

  /**
   * Asks the V2 service for the status of each entry in set and hands the answers to
   * getEntryStatusFiles. If the call fails, it falls back to the files of databaseEntries that
   * exist on disk.
   */
  final Observable<File> checkContentStatus(final ContentSet set, final String deviceType,
      final String diaxVersion, final VehicleRequest vehicleRequest,
      final GarageVehicle garageVehicle, final ContentSet databaseEntries) {
    return diaxWebService.getConfigurationStatus(deviceType, diaxVersion, new ConfigStatusRequest(vehicleRequest, set))
        .flatMap(new Func1<ContentSetStatus, Observable<File>>() {
          @Override
          public Observable<File> call(final ContentSetStatus configurationStatus) {
            return getEntryStatusFiles(Observable.from(configurationStatus.getEntry()), diaxVersion, vehicleRequest, deviceType, garageVehicle);
          }
        })
        .doOnError(new Action1<Throwable>() {
          @Override
          public void call(final Throwable throwable) {
            Timber.i(throwable, "Retrieving configuration failed!");
          }
        }).onErrorResumeNext(Observable.from(databaseEntries.getEntry()).map(new Func1<ContentEntry, File>() {
          @Override
          public File call(final ContentEntry contentEntry) {
            return new File(specificPath, contentEntry.databaseFileName());
          }
        }).filter(new Func1<File, Boolean>() {
          @Override
          public Boolean call(final File file) {
            return file.exists();
          }
        }));
  }

  /**
   * Turns each status entry into zero or one file, merged. VALID prefers the local file, UPDATE
   * prefers a fresh download, and REMOVE drops the entry from the stored set and yields no file.
   */
  final Observable<File> getEntryStatusFiles(Observable<ContentSetStatus.Entry> statusObservable,
      final String diaxVersion,
      final VehicleRequest vehicleRequest, final String deviceType,
      final GarageVehicle garageVehicle) {
    return statusObservable.flatMap(new Func1<ContentSetStatus.Entry, Observable<File>>() {
      @Override
      public Observable<File> call(final ContentSetStatus.Entry entry) {
        Timber.d("Checking status of following entry:" + entry);
        switch (entry.getStatus()) {
          // concat subscribes to the download only if the local lookup completes without a file,
          // and take(1) stops after the first file either source emits.
          case VALID:
            return Observable.concat(connectedVehicleProvider
                .hasDiaxContentDb(entry.getContentEntry().databaseFileName(), specificPath), diaxWebService.getDiaxContent(diaxVersion, new ContentRequest(entry.getContentEntry(), vehicleRequest), deviceType)
                .map(new Func1<byte[], File>() {
                  @Override
                  public File call(final byte[] bytes) {
                    try {
                      return DiaxFileHandler.unzipFile(bytes, specificPath, entry.getContentEntry().databaseFileName());
                    } catch (IOException e) {
                      throw new RuntimeException(e);
                    }
                  }
                })).take(1).doOnError(new Action1<Throwable>() {
                  @Override
                  public void call(final Throwable throwable) {
                    Timber.i(throwable, "Getting valid database failed! ");
                  }
                }).onErrorResumeNext(Observable.empty());
          // The download comes first. The local file is used only if the download completes
          // without emitting; a download error ends the concat, and the entry then yields nothing.
          case UPDATE:
            return Observable.concat(diaxWebService.getDiaxContent(diaxVersion, new ContentRequest(entry.getContentEntry(), vehicleRequest), deviceType)
                .map(new Func1<byte[], File>() {
                  @Override
                  public File call(final byte[] bytes) {
                    try {
                      return DiaxFileHandler.unzipFile(bytes, specificPath, entry.getContentEntry().databaseFileName());
                    } catch (IOException e) {
                      throw new RuntimeException(e);
                    }
                  }
                }), connectedVehicleProvider
                .hasDiaxContentDb(entry.getContentEntry().databaseFileName(), specificPath)).take(1).doOnNext(new Action1<File>() {
                  @Override
                  public void call(File file) {
                    saveContentUpdateDate(context, garageVehicle);
                  }
                }).doOnError(new Action1<Throwable>() {
                  @Override
                  public void call(final Throwable throwable) {
                    Timber.i(throwable, "Getting valid database failed! ");
                  }
                }).onErrorResumeNext(Observable.empty());
          // Rewrites the stored set for the VIN without this entry and keeps its stored version.
          // No file is emitted, so the entry's file is no longer referenced and can be deleted in
          // the later cleanup.
          case REMOVE:
            return connectedVehicleProvider.getDiaxContentSet(garageVehicle.getVin())
                .flatMap(new Func1<ContentSet, Observable<ContentSet>>() {
                  @Override
                  public Observable<ContentSet> call(final ContentSet savedEntries) {
                    final ArrayList<ContentEntry> notFoundEntries = new ArrayList<>();
                    for (int index = 0; index < savedEntries.getEntry().length; index++) {
                      // Uses ContentEntry.equals, so every stored copy equal to the removed entry
                      // is dropped.
                      if (!savedEntries.getEntry()[index].equals(entry.getContentEntry())) {
                        notFoundEntries.add(savedEntries.getEntry()[index]);
                      }
                    }

                    return connectedVehicleProvider.saveDiaxContentSet(
                        new ContentSet(
                            notFoundEntries.toArray(new ContentEntry[notFoundEntries.size()]),
                            savedEntries.getDiaxVersion()),
                        garageVehicle.getVin());
                  }
                })
                .flatMap(new Func1<ContentSet, Observable<File>>() {
                  @Override
                  public Observable<File> call(final ContentSet fromDatabase) {
                    Timber.d("Updated db with new content set with following entries " + fromDatabase);
                    saveContentUpdateDate(context, garageVehicle);
                    return Observable.empty();
                  }
                });
          // VALID, UPDATE and REMOVE return inside their cases; only unknown statuses fall through
          // to the empty result.
          default:
            Timber.e("Unhandled entry status! " + entry.getStatus());
        }
        return Observable.empty();
      }
    });
  }

  /**
   * Passes only content sets with at least one entry, which keeps status requests from being sent
   * for empty sets.
   */
  static class EmptyEntriesFilter implements Func1<ContentSet, Boolean> {

    @Override
    public Boolean call(final ContentSet contentSet) {
      return contentSet.getEntry().length > 0;
    }
  }

}
