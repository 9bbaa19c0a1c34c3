/*
 * JUnit 4 tests that call each FlowApproveContentService method against the database that
 * HibernateTemplate connects to, so a live persistence setup is required. setUp fills one
 * UserEntity before each test, and each test builds its own service from it. Several assertions
 * depend on the stored data: exactly 2 rows in total, a paged total of 50, and a record with id
 * "123".
 */
package com.taltatro.rmip.workflow.server.task.approve;

import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FlowApproveContentServiceTest {

	/**
	 * JUnit 4 creates a new test instance for each test method, so each test gets its own
	 * UserEntity.
	 */
	private UserEntity userEntity=new UserEntity();
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		//需要修改
		userEntity.setUserName("testuser");
		// Records the test class name as the module of the user context.
		userEntity.setModule(this.getClass().getName());
		userEntity.setIp("192.168.0.26");
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testSaveFlowApproveContent() {
		FlowApproveContent object = new FlowApproveContent();
		FlowApproveContentService service = new FlowApproveContentService(userEntity);

		// All string fields are empty, seq is 0 and both dates are now. The save passes whenever
		// no exception is thrown, since the service returns true in that case.
		object.setId("");
		object.setUserId("");
		object.setApproveContent("");
		object.setSeq(0);
		object.setCreateTime(new Date());
		object.setCreateUser("");
		object.setCreateRole("");
		object.setCreateOrg("");
		object.setModifyTime(new Date());
		object.setModifyUser("");
		object.setModifyRole("");
		object.setModifyOrg("");
		object.setLicensors("");

		boolean res = service.saveFlowApproveContent(object);
		Assert.assertEquals(true, res);
	}

	@Test
	public void testUpdateFlowApproveContent() {
		FlowApproveContent object = new FlowApproveContent();
		FlowApproveContentService service = new FlowApproveContentService(userEntity);

		// With id "", the update first looks up a row with an empty id and saves this object as
		// new if none exists.
		object.setId("");
		object.setUserId("");
		object.setApproveContent("");
		object.setSeq(0);
		object.setCreateTime(new Date());
		object.setCreateUser("");
		object.setCreateRole("");
		object.setCreateOrg("");
		object.setModifyTime(new Date());
		object.setModifyUser("");
		object.setModifyRole("");
		object.setModifyOrg("");
		object.setLicensors("");

		boolean res = service.updateFlowApproveContent(object);
		Assert.assertEquals(true, res);
	}

	@Test
	public void testDeleteFlowApproveContentStringArray() {
		FlowApproveContentService service = new FlowApproveContentService(userEntity);
		// Builds a delete with two placeholders; it passes whether or not those ids exist, because
		// the service returns true after any completed delete.
		boolean res = service.deleteFlowApproveContent(new String[]{"123","456"});
		Assert.assertEquals(true, res);
	}

	@Test
	public void testGetFlowApproveContents() {
		FlowApproveContentService service = new FlowApproveContentService(userEntity);

		List<FlowApproveContent> objects = service.getFlowApproveContents();
		int size = objects.size();
		for (FlowApproveContent object : objects) {
			System.out.println(object);
		}
		// Passes only if the table holds exactly 2 rows.
		Assert.assertEquals(2, size);
	}

	@Test
	public void testGetFlowApproveContentByPageing() {
		FlowApproveContentService service = new FlowApproveContentService(userEntity);
		QueryParam queryParam = new QueryParam();
		// With no custom query string there is no filter, so the total counts every row in the
		// table rather than the page size of 50.
		queryParam.setPageIndex(1);
		queryParam.setPageSize(50);
		QueryResult<FlowApproveContent> res = service.getFlowApproveContentByPageing(queryParam);

		int size = res.getDatas().length;
		for (FlowApproveContent object : res.getDatas()) {
			System.out.println(object);
		}
		int total = res.getTotal();
		Assert.assertEquals(50, total);
	}

	@Test
	public void testGetFlowApproveContentById() {
		FlowApproveContentService service = new FlowApproveContentService(userEntity);
		FlowApproveContent object = service.getFlowApproveContentById("123");

		// Throws a NullPointerException instead of failing the assertion if no record with id
		// "123" exists.
		Assert.assertEquals("123", object.getId());
	}
}
