/*
 * A lazily created singleton that wraps a fixed pool of eight threads; MFMediaVoice submits its
 * upload tasks here through start. Tasks beyond eight wait in the pool's queue. After stop shuts
 * the pool down, sharedManager still returns the same instance, and its pool rejects new tasks.
 */
package com.evrabex.game.voice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {
    
        private final static int MAX_POOL_SIZE =8;
    
        private final static int SLEEP_TIME =200;
        /**
         * volatile makes the double-checked creation in sharedManager publish a fully built
         * instance.
         */
        private static volatile ThreadPoolManager sharedManagerInstance;
        private ExecutorService threadPool =Executors.newFixedThreadPool( MAX_POOL_SIZE);
    
        /**
         * 获取单例
         */
        public static ThreadPoolManager sharedManager() {
            if( sharedManagerInstance == null ) {
                synchronized( ThreadPoolManager.class ) {
                    if( sharedManagerInstance == null ) {
                        sharedManagerInstance = new ThreadPoolManager();
                    }
                }
            }
            return sharedManagerInstance;
        }
    
        private ThreadPoolManager() {
        
        }
    
        /**
         * 开始一个任务
         * 
         * @param runnable
         *            需要执行的任务
         */
        public Future<?> start( Runnable runnable) {
            if( runnable == null ) {
                try {
                    Thread.sleep( SLEEP_TIME );
                } catch( InterruptedException e ) {
                    Thread.currentThread().interrupt();
                }
            }
            // Returns a Future that the caller can wait on or cancel; MFMediaVoice discards it.
            return threadPool. submit( runnable);
        }
    
        public void stop() {
            threadPool.shutdown();
        }
    
}
