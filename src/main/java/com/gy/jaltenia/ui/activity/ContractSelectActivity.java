/*
 * Lets the user pick a local file through FileManagerActivity and shows its name, path and
 * formatted size. VerifyCodeService is started in onCreate and bound from onStart to onStop. On
 * connection its binder's service is kept in verifyService and bound records that a connection
 * exists.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.LocalFile;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.gy.jaltenia.util.FileUtils;

public class ContractSelectActivity extends BaseActivity {

    private Button nextButton;
    Button sendButton;
    private TextView infoView;
    private final int requestCode = 1001;

    private LocalFile selectedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_select);

        sendButton = (Button)findViewById(R.id.send);
        nextButton = (Button)findViewById(R.id.btn);
        infoView = (TextView)findViewById(R.id.info);

        // The service is started before any bind because bindService with flags 0 does not create
        // it. Once started here, the bind in onStart can connect.
        startService(new Intent(this, VerifyCodeService.class));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到文件夹页面
                Intent i = new Intent(ContractSelectActivity.this, FileManagerActivity.class);
                // The result comes back through onActivityResult under requestCode.
                startActivityForResult(i, requestCode);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // bound turns true only in onServiceConnected, so onStop unbinds only after a connection
        // actually arrived.
        bindService(new Intent(this, VerifyCodeService.class), serviceConnection, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    VerifyCodeService verifyService = null;
    boolean bound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VerifyCodeService.VerifyCodeBinder binder = (VerifyCodeService.VerifyCodeBinder)service;
            verifyService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here. verifyService keeps its last reference.
            bound = false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the current selection and text
        // unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The picker returns the chosen LocalFile as the Serializable extra "file".
            selectedFile = (LocalFile)data.getSerializableExtra("file");
            infoView.setText(selectedFile.getName() + "\n" + selectedFile.getPath() + "\n"
                            + FileUtils.formatSize(selectedFile.getSize()));
        }
    }
}
