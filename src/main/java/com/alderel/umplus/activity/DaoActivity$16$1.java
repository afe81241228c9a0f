package com.alderel.umplus.activity;

class DaoActivity$16$1 implements Runnable {
    final DaoActivity$16 this$1;

    DaoActivity$16$1(DaoActivity$16 this$1) {
        this.this$1 = this$1;
    }

    public void run() {
        if (DaoActivity.operateState == 4) {
            this.this$1.this$0.showProgDlg("正在解密中...");
        } else if (DaoActivity.operateState == 5) {
            this.this$1.this$0.showProgDlg("正在签章中...");
        } else if (DaoActivity.operateState == 3) {
            this.this$1.this$0.showProgDlg("正在批量签名中...");
        } else {
            this.this$1.this$0.showProgDlg("正在签名中...");
        }
    }
}
