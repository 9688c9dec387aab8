/*
 * Small experiments with task cancellation and thread interruption. main runs only
 * testWaitTimeout. That method starts a task that never ends by itself and an interrupt-aware task
 * on the common fork-join pool, waits five seconds for the first, cancels both and prints the
 * first future's state. testPoolShutdown shows submission being rejected after shutdown on a
 * one-thread pool. testInterrupted shows a thread leaving its loop once another thread interrupts
 * it.
 */
package com.alsara.debugger.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolABC {
    /**
     * With one core and maximum thread and a queue of two, the pool holds three tasks at once, one
     * running and two waiting. A fourth submission reaches the rejection handler and throws.
     */
    public static int MAX_PROCESS_NUM=1;
    public static int MAX_QUEUE_SIZE=2;
    public static void main(String[] args) {
        testWaitTimeout();
    }

    public static void testPoolShutdown(){
        ExecutorService executorService =
                new ThreadPoolExecutor(MAX_PROCESS_NUM, MAX_PROCESS_NUM,
                        0L, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                throw new RuntimeException("队列已满");
                            }
                        });

        Future<?> task1 = executorService.submit(new CancelableTask());

        // After shutdown the pool accepts no new work; the next submit goes to the rejection
        // handler and throws, so the code after it never runs; the first task is interrupted before
        // the exception goes on.
        executorService.shutdown();

        boolean cancelTask=true;
        Future<?> future1;
        try {
            future1 = executorService.submit(new CancelableTask());
        } catch (RuntimeException e) {
            executorService.shutdownNow();
            throw e;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if(cancelTask){
            boolean canceled = future1.cancel(true);
            if (canceled) {
                System.out.println("任务已取消");
            } else {
                System.out.println("任务取消失败");
            }
            boolean isCancelled = future1.isCancelled();
            if(isCancelled){
                try{
                    Object o = future1.get();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

        }

        executorService.shutdownNow();

    }


    /**
     * Spins until its thread's interrupt flag is set, as happens on cancel(true) or shutdownNow.
     * isInterrupted leaves the flag set, so the sleep after the loop throws InterruptedException
     * at once and the null result is never returned.
     */
    static class CancelableTask implements Callable<Void> {
        @Override
        public Void call() throws Exception {
            System.out.println("任务开始执行中。。");
            boolean isCancelled = false;
            try{
                while (!isCancelled) {
                    isCancelled = Thread.currentThread().isInterrupted();
                }
            }finally {
                if (isCancelled) {
                    System.out.println("任务执行被取消"+Thread.currentThread().getName());
                }
            }
            Thread.sleep(10000L);
            return null;
        }
    }


    /**
     * Starts InterruptedTask on its own thread, lets it run for one second, then interrupts it.
     */
    public static void testInterrupted(){
        InterruptedTask interruptedTask=new InterruptedTask();
        Thread interruptedThread=new Thread(interruptedTask);
        interruptedThread.start();
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        interruptedThread.interrupt();
    }
    static class InterruptedTask implements Runnable
    {
        @Override
        public void run()
        {
            Thread currentThread=Thread.currentThread();
            while (true)
            {
                // Catches an interrupt that lands between sleeps, when no InterruptedException is
                // thrown.
                if (currentThread.isInterrupted()) {
                    System.out.println("捕获到中断状态");
                    break;
                }
                // Most interrupts arrive during this sleep. The exception clears the flag, so the
                // loop must break here rather than wait for the isInterrupted check above, which
                // would no longer see it.
                try{
                    Thread.sleep(100L);
                }catch (InterruptedException e) {
                    e.printStackTrace();;
                    break;
                }
            }
            System.out.println("InterruptedTask 结束");
        }
    }


    public static void testWaitTimeout(){
        TMOTask task=new TMOTask();
        CompletableFuture<Void> promise=CompletableFuture.runAsync(task);
        // Wrapping InterruptedTask in a FutureTask gives a handle whose cancel(true) interrupts
        // the thread running it; runAsync then runs that FutureTask on the common pool.
        FutureTask task2=new FutureTask(new InterruptedTask(),null);
        CompletableFuture<Void> ff2=CompletableFuture.runAsync(task2);
        try{
            // TMOTask never returns on its own, so this wait ends with a TimeoutException after 5
            // seconds and control goes to the catch block.
            promise.get(5, TimeUnit.SECONDS);
        }catch (Exception e){
            e.printStackTrace();
            // cancel on a CompletableFuture completes it with a CancellationException, and its
            // argument does not interrupt the pool thread. TMOTask therefore keeps printing, while
            // the cancelled, done and completed-exceptionally lines below all print true.
            boolean cancelled = promise.cancel(true);
            if (cancelled) {
                System.out.println("任务已取消");
            } else {
                System.out.println("任务无法取消");
            }
            // Unlike the call above, this cancel interrupts its runner thread, so InterruptedTask
            // leaves its loop and prints its end message.
            task2.cancel(true);
        }
        System.out.println("===外部等待任务执行，已超时 ==");
        try {
            // The two-second pause gives both cancellations time to show in the output before the
            // future's state is printed.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("is cancelled: "+promise.isCancelled());
        System.out.println("is done: "+promise.isDone());
        System.out.println("is completed Exceptionally: "+promise.isCompletedExceptionally());

        // getActiveThreadCount is an estimate; the thread running TMOTask is still busy, because
        // cancelling its future did not stop it.
        int activeThreadCount = ForkJoinPool.commonPool().getActiveThreadCount();
        System.out.println("FJPool running tasks: "+activeThreadCount);
    }


    static class TMOTask implements Runnable
    {
        @Override
        public void run()
        {
            Thread currentThread=Thread.currentThread();
            int i=0;
            try{
                while (true) {
                    // The loop exits only through an InterruptedException from this sleep; i
                    // counts the completed one-second ticks, starting from 0.
                    Thread.sleep(1000L);
                    System.out.println("task is working "+ i++);
                }
            }catch (InterruptedException e) {
                e.printStackTrace();
                System.out.println("TMOTask finished");
            }

        }
    }


}
