/*
 * Builds external-auth provider dependencies from one Android Context and uses them to fill the
 * use-case fields of the two provider manager types. A caller first gets a component through
 * factory().create(context), then passes a manager to inject. Every dependency is built fresh each
 * time it is asked for, since no method caches, so each use case gets its own repository and local
 * datasource. Each datasource asks the DataStore provider method again. The held Context is the
 * only state. Building the current-provider use case also builds a service API, which in turn
 * needs three session use cases, each with its own session repository.
 */
package com.zenvitec.buzzad.benefit.extauth.provider.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountIdRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAdClickCountRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthProviderRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthSessionRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAdClickCountLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthSessionLocalDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthProviderRemoteDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthServiceApi;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule_ProvideExternalAuthDataStoreFactory;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule_ProvideExternalAuthServiceApiFactory;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.CacheExternalAuthSessionUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthSessionUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ResetExternalAuthSessionUseCase;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManager;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManager_MembersInjector;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerExtauthProviderComponent implements ExtauthProviderComponent {
  /**
   * The only state the component keeps; each DataStore request passes it on, so every datasource
   * is built from this same Context.
   */
  private final Context context;

  /**
   * Private so that instances come only from the nested Factory, which rejects a null Context
   * first.
   */
  private DaggerExtauthProviderComponent(Context contextParam) {

    this.context = contextParam;
  }

  /**
   * Each call returns a new Factory; it holds no state, so any instance gives the same kind of
   * component.
   */
  public static ExtauthProviderComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public void inject(ExternalAuthProviderManager externalAuthProviderManager) {
    // The helper returns the instance, but it is dropped here because the interface method is
    // void.
    injectExternalAuthProviderManager(externalAuthProviderManager);
  }

  @Override
  public void inject(ExternalAuthProviderTickerManager externalAuthProviderTickerManager) {
    injectExternalAuthProviderTickerManager(externalAuthProviderTickerManager);
  }

  /**
   * Built from a new repository on every call, so the increment and load click-count use cases
   * given to one ticker manager hold different repository objects. They meet only through whatever
   * the DataStore provider method returns.
   */
  private IncrementExternalAuthAdClickCountUseCase incrementExternalAuthAdClickCountUseCase() {
    return new IncrementExternalAuthAdClickCountUseCase(externalAuthAdClickCountRepositoryImpl());
  }

  private LoadExternalAuthAdClickCountUseCase loadExternalAuthAdClickCountUseCase() {
    return new LoadExternalAuthAdClickCountUseCase(externalAuthAdClickCountRepositoryImpl());
  }

  private LoadExternalAuthAccountIdUseCase loadExternalAuthAccountIdUseCase() {
    return new LoadExternalAuthAccountIdUseCase(externalAuthAccountIdRepositoryImpl());
  }

  /**
   * Every local datasource calls this again rather than keeping a field, so whether datasources
   * share one store depends only on the module method.
   */
  private DataStore provideDataStore() {
    return ExtauthModule_ProvideExternalAuthDataStoreFactory.provideExternalAuthDataStore(context);
  }

  private ExternalAuthAccountIdLocalDatasource accountIdLocalDatasource() {
    return new ExternalAuthAccountIdLocalDatasource(provideDataStore());
  }

  private ExternalAuthAccountIdRepositoryImpl externalAuthAccountIdRepositoryImpl() {
    return new ExternalAuthAccountIdRepositoryImpl(accountIdLocalDatasource());
  }

  private ExternalAuthAdClickCountLocalDatasource adClickCountLocalDatasource() {
    return new ExternalAuthAdClickCountLocalDatasource(provideDataStore());
  }

  private ExternalAuthAdClickCountRepositoryImpl externalAuthAdClickCountRepositoryImpl() {
    return new ExternalAuthAdClickCountRepositoryImpl(adClickCountLocalDatasource());
  }

  private LoadExternalAuthCurrentProviderUseCase loadExternalAuthCurrentProviderUseCase() {
    return new LoadExternalAuthCurrentProviderUseCase(externalAuthProviderRepositoryImpl());
  }

  /**
   * The three session use cases are passed as reset, cache, load, matching the module method's
   * parameter order, and each is built on a separate session repository.
   */
  private ExternalAuthServiceApi externalAuthServiceApi() {
    return ExtauthModule_ProvideExternalAuthServiceApiFactory.provideExternalAuthServiceApi(
        resetExternalAuthSessionUseCase(),
        cacheExternalAuthSessionUseCase(),
        loadExternalAuthSessionUseCase());
  }

  private ExternalAuthSessionLocalDatasource externalAuthSessionLocalDatasource() {
    return new ExternalAuthSessionLocalDatasource(provideDataStore());
  }

  private ExternalAuthSessionRepositoryImpl externalAuthSessionRepositoryImpl() {
    return new ExternalAuthSessionRepositoryImpl(externalAuthSessionLocalDatasource());
  }

  private ExternalAuthProviderLocalDatasource providerLocalDatasource() {
    return new ExternalAuthProviderLocalDatasource(provideDataStore());
  }

  /**
   * Remote source first, then local, as the repository constructor takes them; building the remote
   * source here builds a whole new service API.
   */
  private ExternalAuthProviderRepositoryImpl externalAuthProviderRepositoryImpl() {
    return new ExternalAuthProviderRepositoryImpl(
        providerRemoteDatasource(), providerLocalDatasource());
  }

  private ExternalAuthProviderRemoteDatasource providerRemoteDatasource() {
    return new ExternalAuthProviderRemoteDatasource(externalAuthServiceApi());
  }

  private ResetExternalAuthSessionUseCase resetExternalAuthSessionUseCase() {
    return new ResetExternalAuthSessionUseCase(externalAuthSessionRepositoryImpl());
  }

  private CacheExternalAuthSessionUseCase cacheExternalAuthSessionUseCase() {
    return new CacheExternalAuthSessionUseCase(externalAuthSessionRepositoryImpl());
  }

  private LoadExternalAuthSessionUseCase loadExternalAuthSessionUseCase() {
    return new LoadExternalAuthSessionUseCase(externalAuthSessionRepositoryImpl());
  }

  /**
   * Writes the current-provider use case first, then the account-ID use case. The provider use
   * case made here is a separate object from the one given to a ticker manager.
   */
  private ExternalAuthProviderManager injectExternalAuthProviderManager(
      ExternalAuthProviderManager instance) {
    ExternalAuthProviderManager_MembersInjector.injectLoadExternalAuthCurrentProviderUseCase(
        instance, loadExternalAuthCurrentProviderUseCase());
    ExternalAuthProviderManager_MembersInjector.injectLoadExternalAuthAccountIdUseCase(
        instance, loadExternalAuthAccountIdUseCase());
    return instance;
  }

  /**
   * Writes three fields: the current-provider use case, then the increment and load click-count
   * use cases, each built on its own repository.
   */
  private ExternalAuthProviderTickerManager injectExternalAuthProviderTickerManager(
      ExternalAuthProviderTickerManager instance) {
    ExternalAuthProviderTickerManager_MembersInjector
        .injectLoadExternalAuthCurrentProviderUseCase(
            instance, loadExternalAuthCurrentProviderUseCase());
    ExternalAuthProviderTickerManager_MembersInjector.injectIncrementExternalAuthAdClickCountUseCase(
        instance, incrementExternalAuthAdClickCountUseCase());
    ExternalAuthProviderTickerManager_MembersInjector.injectLoadExternalAuthAdClickCountUseCase(
        instance, loadExternalAuthAdClickCountUseCase());
    return instance;
  }

  private static final class Factory implements ExtauthProviderComponent.Factory {
    @Override
    public ExtauthProviderComponent create(Context context) {
      // A null Context fails here at creation, rather than later when a DataStore is first
      // requested during injection.
      Preconditions.checkNotNull(context);
      return new DaggerExtauthProviderComponent(context);
    }
  }
}
