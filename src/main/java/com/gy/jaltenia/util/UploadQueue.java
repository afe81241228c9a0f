/*
 * Uploads ContractFiles on a fixed pool of three worker threads with room for 50 waiting tasks.
 * Each task sends the file through contractApi with the bizType current when it starts, then
 * pushes the same ContractFile object to the Subject on progress (step 18), failure (step 19) and
 * success (step 20). pendingTasks keeps every enqueued task so removeTasks can pull matching ones
 * from the executor queue before they start; tasks already running carry on.
 */
package com.gy.jaltenia.util;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.gy.jaltenia.ui.model.ContractFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadQueue {

    private BlockingQueue<Runnable> taskQueue;
    private ExecutorService executor;
    private List<UploadTask> pendingTasks;
    private io.reactivex.subjects.Subject observer;
    private String bizType = "CONTRACT"; // CONTRACT or SEALUSAGE

    private ContractBizHandler contractApi = new ContractBizHandler(MyApp.getAppContext());

    public UploadQueue(io.reactivex.subjects.Subject observer) {
        this.observer = observer;

        pendingTasks = new ArrayList<>();
        taskQueue = new ArrayBlockingQueue<>(50);
        // Core and maximum size are both 3, so extra tasks wait in taskQueue; once 3 are running
        // and 50 are queued, execute throws RejectedExecutionException under the default abort
        // policy.
        executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, taskQueue);
    }

    public void removeTasks(ContractFile file) {
        // Walks backwards so removing entries does not shift the indices still to be visited;
        // every task with a matching id is removed, duplicates included.
        for (int i = pendingTasks.size() - 1; i >= 0; i--) {
            UploadTask task = pendingTasks.get(i);
            if (task.getFileId() == file.getSerializedID()) {
                taskQueue.remove(task);
                pendingTasks.remove(task);
            }
        }
    }

    public void enqueue(ContractFile file) {
        UploadTask task = new UploadTask(file);
        pendingTasks.add(task);
        executor.execute(task);
    }

    /**
     * Any value other than SEALUSAGE, null included, selects CONTRACT; tasks read bizType when
     * they run, so a change affects queued tasks too.
     */
    public void setBizType(String bizType) {
        if ("SEALUSAGE".equals(bizType)) {
            this.bizType = "SEALUSAGE";
        } else {
            this.bizType = "CONTRACT";
        }
    }

    public class UploadTask implements Runnable {

        private ContractFile contractFile;

        public UploadTask(ContractFile contractFile) {
            this.contractFile = contractFile;
        }

        public long getFileId() {
            return contractFile.getSerializedID();
        }

        @Override
        public void run() {
            contractApi.uploadDocument(bizType, contractFile.getLocalFile().getPath(), new ProgressListener() {
                @Override
                public void onProgress(int id, long current, long total) {
                    // Integer percent, e.g. 512 of 2048 bytes gives 25; a value of 100 is not
                    // published here, so 100 appears only from onSuccess.
                    int progress = (int)(current * 100 / total);
                    if (progress < 100) {
                        contractFile.setProgress(progress);
                        // 上传中
                        contractFile.setStep(18);
                        observer.onNext(contractFile);
                    }
                }
            }, new ResultCallback<Document>() {
                @Override
                public void onFailure(int code, String message) {
                    // Code -1 shows the generic server error string; any other code shows the
                    // server's message.
                    if (code == -1) {
                        contractFile.setErrorMsg(MyApp.getAppContext().getString(R.string.common_error_server));
                    } else {
                        contractFile.setErrorMsg(message);
                    }
                    contractFile.setProgress(0);
                    // 上传失败
                    contractFile.setStep(19);
                    observer.onNext(contractFile);
                }

                @Override
                public void onSuccess(Document result, String successMessage) {
                    result.setDocumentFrom("UPLOAD");
                    contractFile.setId(result.getId());
                    contractFile.setProgress(100);
                    contractFile.setDocument(result);
                    contractFile.setType(1);
                    // 上传成功
                    contractFile.setStep(20);
                    observer.onNext(contractFile);
                }
            });
        }
    }
}
