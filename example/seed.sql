-- Example rows of the stand-in platform, loaded by `EarlyWarnExample init` into an empty database.
-- Each part of the example adds its own section; the warn schedule itself is deployed from
-- example/seed/ws_demo.ws and ws_demo_zh_CN.wsx.

-- early warning run: the data source bill of ew_demo, its entity object, receivers, message channel
CREATE TABLE IF NOT EXISTS ew_demo_bill (id BIGINT PRIMARY KEY, billno VARCHAR(50), billname VARCHAR(100), amount DECIMAL(18, 2), creator BIGINT, phone VARCHAR(50), email VARCHAR(100), groupname VARCHAR(50));
MERGE INTO ew_demo_bill KEY (id) VALUES (1, 'EW-001', '办公用品采购', 1200.00, 2, '13900000001', 'zhang@example.com', '采购部'),
    (2, 'EW-002', '差旅报销', 3500.50, 3, '13900000002', 'li@example.com', '财务部'),
    (3, 'EW-003', '设备维修', 860.00, 2, '13900000003', 'wang@example.com', '采购部');
MERGE INTO bos_entityobject KEY (id) VALUES ('ew_demo_bill', 'ew_demo_bill', '预警演示单据', 'BillFormModel', '2000000000000000001');
MERGE INTO bos_user KEY (id) VALUES (1, 'admin', '管理员', '13800000001', 'admin@example.com', TRUE),
    (2, 'guest', '访客', '13800000002', 'guest@example.com', TRUE), (3, 'zhangsan', '张三', '13800000003', 'zhangsan@example.com', TRUE),
    (4, 'lisi', '李四', '13800000004', 'lisi@example.com', TRUE), (5, 'wangwu', '王五', '13800000005', 'wangwu@example.com', TRUE),
    (6, 'zhaoliu', '赵六', '13800000006', 'zhaoliu@example.com', TRUE), (7, 'qianqi', '钱七', '13800000007', 'qianqi@example.com', FALSE);
MERGE INTO bos_org KEY (id) VALUES (100, 'demo_org', '演示组织', NULL);
MERGE INTO bos_org_user KEY (orgid, userid) VALUES (100, 3), (100, 6), (100, 7);
MERGE INTO perm_role KEY (id) VALUES ('10', 'ew_role', '预警角色', TRUE), ('11', 'ew_audit', '审核角色', TRUE);
MERGE INTO perm_userrole KEY (roleid, userid) VALUES ('10', 4), ('11', 5);
MERGE INTO bos_usergroup KEY (id) VALUES (200, 'demo_group', '演示用户组');
MERGE INTO bos_usergroup_user KEY (groupid, userid) VALUES (200, 6);
MERGE INTO bos_usergroup_role KEY (groupid, roleid) VALUES (200, '11');
MERGE INTO msg_channel KEY (id) VALUES (1, 'yunzhijia', '云之家', '[{"pubaccname":"预警公众号","pubaccnumber":"XT-EW-001","pubaccid":"p1","appid":"10001"}]');
-- schedule list: clouds and apps (the demo app has a child app; the second cloud has no apps), permissions of user 1
MERGE INTO bos_devportal_bizcloud KEY (id) VALUES ('9000000000000000001', 'ew_cloud', '预警演示云', 1), ('9000000000000000002', 'empty_cloud', '空云', 2);
MERGE INTO bos_devportal_bizapp KEY (id) VALUES ('2000000000000000001', 'ew_demo_app', '预警演示应用', '9000000000000000001', NULL, 1),
    ('2000000000000000002', 'ew_demo_sub', '预警演示子应用', '9000000000000000001', '2000000000000000001', 2);
INSERT INTO perm_userfunc (userid, appid, entitynum, permitemid) SELECT 1, 'cts', 'bos_warnschedule', x
    FROM (VALUES 'new', 'modify', 'copy', 'delete', 'enable', 'disable', 'import', 'export') t(x);
-- early-warn designer: entity objects of two more model types (the extensions of ew_demo, one of them by another ISV,
-- are deployed from example/seed/ew_demo_ext.warn and ew_demo_isv.warn)
MERGE INTO bos_entityobject KEY (id) VALUES ('ew_demo_base', 'ew_demo_base', '预警演示基础资料', 'BaseFormModel', '2000000000000000001'),
    ('ew_demo_cond', 'ew_demo_cond', '预警演示条件', 'DynamicFormModel', '2000000000000000001');
