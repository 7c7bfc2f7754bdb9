/*
 * Keeps one process-wide instance that caches feed loaders, CPS loaders, repositories and total
 * reward use cases for each FeedConfig. Each config is turned into a key by serializing it, so
 * equal configs share objects even when they are different instances. Both loaders and the reward
 * use case draw on the repository cached under the same key, so they share one cache and one
 * remote data source. reset drops all four entries for one config.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.util.Base64
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.CacheFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.RemoteFeedItemDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedItemRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.CpsListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

class FeedItemLoaderManager private constructor(
    private val unitManager: UnitManager,
) {
    companion object {
        /**
         * Only the first getInstance call's unitManager is kept; later arguments are ignored once
         * the instance exists.
         */
        private var instance: FeedItemLoaderManager? = null

        fun getInstance(
            unitManager: UnitManager,
        ): FeedItemLoaderManager {
            return instance
                ?: run {
                    FeedItemLoaderManager(
                        unitManager,
                    ).also { instance = it }
                }
        }
    }

    /**
     * All four maps use the key from buildCacheKey, so reset can clear them in step.
     */
    private val feedListItemLoaders = mutableMapOf<String, FeedListItemLoader>()
    private val cpsListItemLoaders = mutableMapOf<String, CpsListItemLoader>()
    private val feedItemRepositories = mutableMapOf<String, FeedItemRepository>()
    private val totalRewardUseCases = mutableMapOf<String, TotalRewardUseCase>()

    /**
     * The key is the Base64 of the Java-serialized config, so two configs whose serialized fields
     * match get the same key. Any exception, such as a non-serializable field, falls back to
     * hashCode.
     */
    private fun buildCacheKey(feedConfig: FeedConfig): String {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            ObjectOutputStream(byteArrayOutputStream).use { oos ->
                oos.writeObject(feedConfig)
                Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            }
        } catch (e: Exception) {
            feedConfig.hashCode().toString()
        }
    }

    /**
     * On a cache miss, the new loader is given the repository for the same key.
     */
    fun getFeedListItemLoader(feedConfig: FeedConfig): FeedListItemLoader {
        val cacheKey = buildCacheKey(feedConfig)
        return feedListItemLoaders.getOrPut(cacheKey) {
            FeedListItemLoader(getFeedItemRepository(feedConfig))
        }
    }

    fun getFeedCpsListItemLoader(feedConfig: FeedConfig): CpsListItemLoader {
        val cacheKey = buildCacheKey(feedConfig)
        return cpsListItemLoaders.getOrPut(cacheKey) {
            CpsListItemLoader(getFeedItemRepository(feedConfig))
        }
    }

    fun getTotalRewardUseCase(feedConfig: FeedConfig): TotalRewardUseCase {
        val cacheKey = buildCacheKey(feedConfig)
        return totalRewardUseCases.getOrPut(cacheKey) {
            // The repository is looked up again on every loadRepository call, so a use case still
            // held after reset receives the newly created repository.
            TotalRewardUseCase(object : TotalRewardUseCase.FeedItemRepositoryLoader {
                override fun loadRepository(): FeedItemRepository {
                    return getFeedItemRepository(feedConfig)
                }
            })
        }
    }

    fun getFeedItemRepository(feedConfig: FeedConfig): FeedItemRepository {
        val cacheKey = buildCacheKey(feedConfig)
        return feedItemRepositories.getOrPut(cacheKey) {
            FeedItemRepositoryImpl(
                CacheFeedItemDataSource(),
                RemoteFeedItemDataSource(feedConfig, unitManager)
            )
        }
    }

    /**
     * Objects that callers already hold stay usable; later getters simply build new ones.
     */
    fun reset(feedConfig: FeedConfig) {
        val cacheKey = buildCacheKey(feedConfig)
        feedListItemLoaders.remove(cacheKey)
        cpsListItemLoaders.remove(cacheKey)
        feedItemRepositories.remove(cacheKey)
        totalRewardUseCases.remove(cacheKey)
    }
}
