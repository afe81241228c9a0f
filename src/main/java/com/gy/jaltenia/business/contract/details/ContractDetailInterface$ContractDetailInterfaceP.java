package com.gy.jaltenia.business.contract.details;

import com.jaltenia.network.mvp.BasePresenter;

/**
 * Presenter base that binds model M to view V. It adds no members.
 */
public abstract class ContractDetailInterface$ContractDetailInterfaceP
        extends BasePresenter<ContractDetailInterface$ContractDetailInterfaceM, ContractDetailInterface$ContractDetailInterfaceV> {
}
