/*
 * Declares one Retrofit GET that lists a company's available employees, passing the id under the
 * company query key.
 */
package com.gy.jaltenia.api.cert;

import com.gy.jaltenia.dal.jsonbean.Employee;
import com.jaltenia.library.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EmployeeService {
    @GET("company/employees/available")
    Observable<BaseResponse<ArrayList<Employee>>> getAvailableEmployees(@Query("company") String cId);
}
