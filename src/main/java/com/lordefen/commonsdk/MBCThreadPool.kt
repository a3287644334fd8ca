/*
 * Shared bounded pool that runs background Runnables on threads sized from the processor count.
 */
package com.lordefen.commonsdk

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@Suppress("ObjectPrivatePropertyName")
object MBCThreadPool {
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    private val MAX_CAPACITY = 128 // 缓存队列容量
    private val CPU_POOL_SIZE = CPU_COUNT + 1 // 核心线程数量
    /**
     * With 4 processors this gives core 5 and max 9; threads past the core start only once the
     * 128-slot queue is full, and idle extra threads exit after 1 second.
     */
    private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1 // 线程池支持的最大线程数
    private val KEEP_LIVE = 1L // 闲置线程存活时间

    private val mThreadFactory = object : ThreadFactory {
        private val mThreadCount = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread? {
            return Thread(r, "MBC_POOL_Thread#" + mThreadCount.incrementAndGet())
        }
    }

    private val mWordQueue = LinkedBlockingQueue<Runnable>(MAX_CAPACITY)
    private val mThreadPool: ThreadPoolExecutor = ThreadPoolExecutor(
            CPU_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_LIVE,
            TimeUnit.SECONDS,
            mWordQueue,
            mThreadFactory
    )

    fun execute(r: Runnable) {
        // With all max threads busy and 128 tasks queued, the default abort policy makes this
        // throw RejectedExecutionException.
        mThreadPool.execute(r)
    }

}
